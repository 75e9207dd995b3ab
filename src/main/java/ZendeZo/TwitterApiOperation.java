package ZendeZo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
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
 * false).
 */
public class TwitterApiOperation extends BaseOperation {

    private static final String API = "https://api.twitter.com/1.1/";
    private static final Pattern PATH_SETTING = Pattern.compile("\\{(\\w+)\\}");
    private static final String TWEETS = " tweet_mode=:extended include_entities since_id=min_id max_id count=limit";
    private static final String PAGE = " count=limit cursor=nextpagetoken";

    /**
     * Operation name → "METHOD path" ({x}: setting x), parameters ("name" takes the setting of
     * that name, "name=setting" another one, "name=:text" the text; empty settings are left out)
     * and where the records are in the answer ("": the answer; null: no rows).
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
        if (name.equalsIgnoreCase("twitterTrends")) {
            trends(settings);
            return;
        }
        List<Object> records = send(name, settings);
        if (name.equalsIgnoreCase("twitterUserFollowers") || name.equalsIgnoreCase("twitterUserFollowing")) {
            records = lookUpUsers(records, settings);
        }
        RecordWriter writer = new RecordWriter(ctx);
        writer.mapInput();
        for (Object record : records) {
            writer.fill(ctx.getOutput(), record);
            ctx.pushRow();
        }
    }

    /** Sends the named request with the settings and gives the records of the answer. */
    private List<Object> send(String name, ResultRow settings) throws ConnectorException {
        String[] request = REQUESTS.get(name);
        String method = request[0].substring(0, request[0].indexOf(' '));
        Matcher m = PATH_SETTING.matcher(request[0].substring(method.length() + 1));
        StringBuffer url = new StringBuffer(API);
        while (m.find()) {
            m.appendReplacement(url, Matcher.quoteReplacement(StringUtils.encodeValue(StringUtils.ifEmpty(settings.get(m.group(1)), ""))));
        }
        m.appendTail(url);
        Hashtable<String, String> params = new Hashtable<String, String>();
        for (String param : StringUtils.split(request[1], " ")) {
            String[] pair = param.split("=", 2);
            String value = pair.length == 1 ? settings.get(param) : pair[1].startsWith(":") ? pair[1].substring(1) : settings.get(pair[1]);
            if (!StringUtils.isEmpty(value)) {
                params.put(pair[0], value);
            }
        }
        ConnectionHelper connection = new ConnectionHelper(settings);
        String answer = transport.send(new RequestBody(connection), connection, settings, method, url.toString(), params, callContext, false, null, true)
                .getText(null);
        if (request[2] == null || answer.trim().isEmpty()) {
            return new ArrayList<Object>();
        }
        return RecordWriter.records(RecordWriter.parseJson(answer), "/json/" + request[2]);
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
