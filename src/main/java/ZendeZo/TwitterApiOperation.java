package ZendeZo;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The program's Twitter operations, one request each (twitterStatusHomeTimeline, twitterSearch,
 * ...): the operation reads its name from the top of the context's operation stack, builds the
 * request from its settings (its input over the connection properties) by the REQUESTS table
 * and pushes one row per record of the answer, mapped by RecordWriter with the input's element
 * maps and aggregates. twitteradoTestConnection only checks the credentials. Two requests serve
 * twitterTrends (the place closest to Latitude and Longitude, then its trends) and the follower
 * and friend lists (their ids, then the users, MaxUserLookup at a time, unless LookUpUsers is
 * false). The places of the geo operations, the rate limits and the OAuth tokens are reshaped
 * into the fields the procedure scripts read. A tweet or direct message with MediaFilePath
 * uploads those files first (MediaUploadOperation) and sends their ids with its MediaId.
 */
public class TwitterApiOperation extends BaseOperation {

    private static final String HOST = "https://api.twitter.com";
    private static final String API = HOST + "/1.1/";
    private static final Pattern PATH_SETTING = Pattern.compile("\\{(\\w+)\\}");
    private static final String TWEETS = " tweet_mode=:extended include_entities since_id=min_id max_id count=limit";
    private static final String PAGE = " count=limit cursor=nextpagetoken";

    /**
     * Operation name → "METHOD path" ({x}: setting x; a path from "/" is on the API host, others
     * under 1.1), parameters ("name" takes the setting of that name, all its values joined with
     * ",", "name=setting" another one, "name=:text" the text; empty settings are left out) and
     * where the records are in the answer ("": the answer; "form": one record of the form's
     * fields; null: no rows). An empty answer to a request that changes data (204) is one record
     * of its parameters.
     */
    private static final Map<String, String[]> REQUESTS = new TreeMap<String, String[]>(String.CASE_INSENSITIVE_ORDER);

    static {
        request("twitterStatusHomeTimeline", "GET statuses/home_timeline.json", TWEETS, "");
        request("twitterStatusShow", "GET statuses/show.json", "id tweet_mode=:extended include_entities", "");
        request("twitterStatusUserTimeline", "GET statuses/user_timeline.json", "user_id screen_name include_rts=include_retweets" + TWEETS, "");
        request("twitterListStatuses", "GET lists/statuses.json",
                "list_id slug owner_id=owner_user_id owner_screen_name include_rts=include_retweets" + TWEETS, "");
        request("twitterSearch", "GET search/tweets.json", "q=searchterms result_type geocode" + TWEETS, "statuses");
        request("twitterPremiumSearch", "GET tweets/search/{envtype}/{devenvironment}.json", "query=searchterms maxResults=limit next=nextpagetoken",
                "results");
        request("twitterStatusMentions", "GET statuses/mentions_timeline.json", "include_rts=include_retweets" + TWEETS, "");
        request("twitterStatusRetweetsOfMe", "GET statuses/retweets_of_me.json", TWEETS, "");
        request("twitterStatusRetweetsId", "GET statuses/retweets/{id}.json", "count=limit tweet_mode=:extended", "");
        request("twitterFavoritesGet", "GET favorites/list.json", TWEETS, "");
        request("twitterUserFollowers", "GET followers/ids.json", "user_id screen_name" + PAGE, "ids");
        request("twitterUserFollowing", "GET friends/ids.json", "user_id screen_name" + PAGE, "ids");
        request("twitterUserLookup", "GET users/lookup.json", "user_id screen_name include_entities", "");
        request("twitterUserSearch", "GET users/search.json", "q=searchterms count=limit include_entities", "");
        request("twitterListAll", "GET lists/list.json", "user_id=subscriber_id screen_name=subscriber_screen_name", "");
        request("twitterListShow", "GET lists/show.json", "list_id=id slug owner_id=owner_user_id owner_screen_name", "");
        request("twitterListMemberships", "GET lists/memberships.json",
                "user_id=member_id screen_name=member_screen_name filter_to_owned_lists" + PAGE, "lists");
        request("twitterListMembers", "GET lists/members.json", "list_id" + PAGE, "users");
        request("twitterListSubscribers", "GET lists/subscribers.json", "list_id" + PAGE, "users");
        request("twitterDirectMessageList", "GET direct_messages/events/list.json", PAGE, "events");
        request("twitterDirectMessageGet", "GET direct_messages/events/show.json", "id", "event");
        request("twitterAccountSettings", "GET account/settings.json", "", "");
        request("twitterTrendsClosest", "GET trends/closest.json", "lat=latitude long=longitude", "");
        request("twitterTrends", "GET trends/place.json", "id=woeid", "");
        request("twitterStatusUpdate", "POST statuses/update.json", "status=text in_reply_to_status_id media_ids=mediaid tweet_mode=:extended", "");
        request("twitterStatusRetweet", "POST statuses/retweet/{id}.json", "tweet_mode=:extended", "");
        request("twitterStatusDelete", "POST statuses/destroy/{id}.json", "tweet_mode=:extended", "");
        request("twitterFavoritesCreate", "POST favorites/create.json", "id tweet_mode=:extended include_entities", "");
        request("twitterFavoritesDestroy", "POST favorites/destroy.json", "id tweet_mode=:extended include_entities", "");
        request("twitterDirectMessageSend", "POST direct_messages/events/new.json", "", "event");
        request("twitterDirectMessageDestroy", "DELETE direct_messages/events/destroy.json", "id", "");
        request("twitterUserFollow", "POST friendships/create.json", "user_id screen_name", "");
        request("twitterUserUnfollow", "POST friendships/destroy.json", "user_id screen_name", "");
        request("twitterGeoSearch", "GET geo/search.json", "lat=latitude long=longitude ip query granularity accuracy max_results=maxresults "
                + "contained_within=containedwithin", "result/places");
        request("twitterGeoReverseGeocode", "GET geo/reverse_geocode.json", "lat=latitude long=longitude granularity accuracy max_results=maxresults",
                "result/places");
        request("twitterRateLimitStatus", "GET application/rate_limit_status.json", "resources", "resources");
        request("twitterGetUserAuthorizationURL", "POST /oauth/request_token", "oauth_callback=callbackurl", "form");
        request("twitterAuth", "POST /oauth/access_token", "oauth_verifier=verifier", "form");
        request("twitteradoTestConnection", "GET account/verify_credentials.json", "skip_status=:true", null);
    }

    private static void request(String name, String methodAndPath, String params, String records) {
        REQUESTS.put(name, new String[] {methodAndPath, params.trim(), records});
    }

    @Override
    public void execute(CallOperations ctx) throws ConnectorException {
        callContext = ctx;
        ResultRow settings = QueryUtils.getRequestSettings(ctx);
        String name = ctx.getContext().operationStack.peek();
        if (name.equalsIgnoreCase("twitterSearch") && !StringUtils.isEmpty(settings.get("devenvironment"))) {
            name = "twitterPremiumSearch";
        }
        String minId = StringUtils.ifEmpty(settings.get("min_id"), "").trim();
        if (minId.matches("\\d+")) {
            // min_id is the least id wanted; since_id excludes its own
            settings.set("min_id", new BigInteger(minId).subtract(BigInteger.ONE).toString());
        }
        if (name.equalsIgnoreCase("twitterTrends")) {
            trends(settings);
            return;
        }
        if (name.equalsIgnoreCase("twitterAuth")) {
            // the request token and its secret take the access token's place until they are exchanged
            settings.set("oauthaccesstoken", settings.get("authtoken"));
            settings.set("oauthaccesstokensecret", settings.get("authkey"));
        }
        if ((name.equalsIgnoreCase("twitterStatusUpdate") || name.equalsIgnoreCase("twitterDirectMessageSend"))
                && !StringUtils.isEmpty(settings.get("mediafilepath"))) {
            upload(settings);
        }
        List<Object> records = send(name, settings, name.equalsIgnoreCase("twitterDirectMessageSend") ? message(settings) : null);
        if (name.equalsIgnoreCase("twitterUserFollowers") || name.equalsIgnoreCase("twitterUserFollowing")) {
            records = lookUpUsers(records, settings);
        } else if (name.toLowerCase().startsWith("twittergeo")) {
            records = places(records);
        } else if (name.equalsIgnoreCase("twitterRateLimitStatus")) {
            records = limits(records);
        } else if (name.equalsIgnoreCase("twitterGetUserAuthorizationURL") || name.equalsIgnoreCase("twitterAuth")) {
            records = tokens(name.equalsIgnoreCase("twitterAuth"), records);
        }
        RecordWriter writer = new RecordWriter(ctx);
        writer.mapInput();
        for (Object record : records) {
            writer.fill(ctx.getOutput(), record);
            ctx.pushRow();
        }
    }

    /** Uploads the files MediaFilePath names, as UploadMedia does, and adds their ids to MediaId. */
    private void upload(ResultRow settings) throws ConnectorException {
        RssBusData uploaded = new RssBusData();
        callContext.getContext().call(new MediaUploadOperation(), RssBusData.copy(((RssBusItem) settings).getData(), true),
                (c, row) -> uploaded.setValue("MediaId", all(new RssBusItem(row), "MediaId")), null, null);
        settings.set("mediaid#", uploaded.getValue("MediaId"));
    }

    /** Sends the named request with the settings and gives the records of the answer. */
    private List<Object> send(String name, ResultRow settings) throws ConnectorException {
        return send(name, settings, null);
    }

    /** The same, with the JSON text (if not null) as the body. */
    private List<Object> send(String name, ResultRow settings, String json) throws ConnectorException {
        String[] request = REQUESTS.get(name);
        String method = request[0].substring(0, request[0].indexOf(' '));
        String path = request[0].substring(method.length() + 1);
        Matcher m = PATH_SETTING.matcher(path);
        StringBuffer url = new StringBuffer(path.startsWith("/") ? HOST : API);
        while (m.find()) {
            m.appendReplacement(url, Matcher.quoteReplacement(StringUtils.encodeValue(StringUtils.ifEmpty(settings.get(m.group(1)), ""))));
        }
        m.appendTail(url);
        Hashtable<String, String> params = new Hashtable<String, String>();
        for (String param : StringUtils.split(request[1], " ")) {
            String[] pair = param.split("=", 2);
            String value = pair[pair.length - 1].startsWith(":") ? pair[1].substring(1) : all(settings, pair[pair.length - 1]);
            if (!StringUtils.isEmpty(value)) {
                params.put(pair[0], value);
            }
        }
        ConnectionHelper connection = new ConnectionHelper(settings);
        RequestBody body = new RequestBody(connection);
        if (json != null) {
            body.setContent(json);
            connection.setContentType("application/json");
        }
        String answer = transport.send(body, connection, settings, method, url.toString(), params, callContext, false, null, true).getText(null);
        List<Object> records = new ArrayList<Object>();
        if (request[2] == null) {
            return records;
        } else if (answer.trim().isEmpty()) {
            if (!method.equals("GET")) {
                records.add(new JSONObject(params));
            }
            return records;
        } else if (request[2].equals("form")) {
            JSONObject fields = new JSONObject();
            for (String field : answer.trim().split("&")) {
                String[] pair = field.split("=", 2);
                fields.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), pair.length == 1 ? "" : URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
            records.add(fields);
            return records;
        }
        return RecordWriter.records(RecordWriter.parseJson(answer), "/json/" + request[2]);
    }

    /** Every value of the setting, joined with ","; null when it has none. */
    private static String all(ResultRow settings, String name) {
        RssBusItem item = (RssBusItem) settings;
        String[] values = new String[item.getValueCount(name)];
        for (int i = 0; i < values.length; i++) {
            values[i] = item.getValueAt(name, i);
        }
        return values.length == 0 ? null : StringUtils.join(",", values);
    }

    /** The message_create event of Text to Recipient_Id, with the MediaId as its attachment. */
    private static String message(ResultRow settings) {
        JSONObject data = new JSONObject().put("text", StringUtils.ifEmpty(settings.get("text"), ""));
        if (!StringUtils.isEmpty(settings.get("mediaid"))) {
            data.put("attachment", new JSONObject().put("type", "media").put("media", new JSONObject().put("id", settings.get("mediaid"))));
        }
        JSONObject create = new JSONObject().put("target", new JSONObject().put("recipient_id", StringUtils.ifEmpty(settings.get("recipient_id"), "")))
                .put("message_data", data);
        return new JSONObject().put("event", new JSONObject().put("type", "message_create").put("message_create", create)).toString();
    }

    /** The places as Id, Name, Country, CountryCode, FullName, Latitude and Longitude (of the centroid) and PlaceType. */
    private static List<Object> places(List<Object> places) {
        List<Object> rows = new ArrayList<Object>();
        for (Object found : places) {
            JSONObject place = (JSONObject) found;
            JSONArray centroid = place.optJSONArray("centroid", new JSONArray());
            rows.add(new JSONObject().put("Id", place.opt("id")).put("Name", place.opt("name")).put("Country", place.opt("country"))
                    .put("CountryCode", place.opt("country_code")).put("FullName", place.opt("full_name")).put("Latitude", centroid.opt(1))
                    .put("Longitude", centroid.opt(0)).put("PlaceType", place.opt("place_type")));
        }
        return rows;
    }

    /** One record per API path of the resources: api_request, remaining_requests, reset_time_seconds, reset_time and limit. */
    private static List<Object> limits(List<Object> resources) {
        List<Object> rows = new ArrayList<Object>();
        SimpleDateFormat date = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (Object found : resources) {
            JSONObject families = (JSONObject) found;
            for (String family : new TreeSet<String>(families.keySet())) {
                JSONObject paths = families.getJSONObject(family);
                for (String path : new TreeSet<String>(paths.keySet())) {
                    JSONObject limit = paths.getJSONObject(path);
                    rows.add(new JSONObject().put("api_request", path).put("remaining_requests", limit.opt("remaining"))
                            .put("reset_time_seconds", limit.opt("reset")).put("reset_time", date.format(new Date(1000 * limit.optLong("reset"))))
                            .put("limit", limit.opt("limit")));
                }
            }
        }
        return rows;
    }

    /**
     * The token and secret_key of the answer's oauth_token and oauth_token_secret, with the url
     * that authorizes the request token; an access token gives access_token and secret_key.
     */
    private static List<Object> tokens(boolean access, List<Object> answer) {
        JSONObject form = (JSONObject) answer.get(0);
        String token = form.optString("oauth_token", "");
        JSONObject row = new JSONObject().put("secret_key", form.optString("oauth_token_secret", "")).put(access ? "access_token" : "token", token);
        if (!access) {
            row.put("url", HOST + "/oauth/authorize?oauth_token=" + StringUtils.encodeValue(token));
        }
        return List.of(row);
    }

    /** The users of the ids, looked up MaxUserLookup (at most 100) at a time; with LookUpUsers false, the ids. */
    private List<Object> lookUpUsers(List<Object> ids, ResultRow settings) throws ConnectorException {
        List<Object> users = new ArrayList<Object>();
        boolean lookUp = StringUtils.toBoolean(settings.get("lookupusers"), true);
        int batch = Math.min(100, Math.max(1, StringUtils.toInt(settings.get("maxuserlookup"), 100)));
        for (int i = 0; i < ids.size(); i += lookUp ? batch : 1) {
            if (!lookUp) {
                users.add(new JSONObject().put("id", ids.get(i)));
                continue;
            }
            RssBusItem lookup = new RssBusItem(RssBusData.copy(((RssBusItem) settings).getData(), true));
            lookup.set("screen_name", "");
            lookup.set("user_id", StringUtils.join(",", ids.subList(i, Math.min(ids.size(), i + batch)).stream().map(String::valueOf).toArray(String[]::new)));
            users.addAll(send("twitterUserLookup", lookup));
        }
        return users;
    }

    /**
     * The trends of WoeId, else of the place closest to Latitude and Longitude: ID "as_of | n",
     * Date, Topic, Search_Terms, Url, Promoted_Content, WoeId, Country, CountryCode, Latitude and
     * Longitude.
     */
    private void trends(ResultRow settings) throws ConnectorException {
        JSONObject place = new JSONObject().put("woeid", StringUtils.ifEmpty(settings.get("woeid"), ""));
        if (place.getString("woeid").isEmpty()) {
            for (Object closest : send("twitterTrendsClosest", settings)) {
                place = (JSONObject) closest;
            }
            settings.set("woeid", place.opt("woeid") == null ? "" : String.valueOf(place.get("woeid")));
        }
        JSONObject trends = new JSONObject();
        for (Object found : send("twitterTrends", settings)) {
            trends = (JSONObject) found;
        }
        String asOf = trends.optString("as_of", "");
        JSONArray list = trends.optJSONArray("trends", new JSONArray());
        ResultRow row = callContext.getOutput();
        for (int i = 0; i < list.length(); i++) {
            JSONObject trend = list.getJSONObject(i);
            row.set("id", asOf + " | " + (i + 1));
            row.set("date", asOf);
            row.set("topic", trend.optString("name", null));
            row.set("search_terms", trend.optString("query", null));
            row.set("url", trend.optString("url", null));
            row.set("promoted_content", trend.isNull("promoted_content") ? null : String.valueOf(trend.get("promoted_content")));
            row.set("woeid", settings.get("woeid"));
            row.set("country", place.optString("country", null));
            row.set("countrycode", place.optString("countryCode", null));
            row.set("latitude", settings.get("latitude"));
            row.set("longitude", settings.get("longitude"));
            callContext.pushRow();
        }
    }
}
