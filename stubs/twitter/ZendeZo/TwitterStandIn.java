package ZendeZo;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Twitter web API (v1.1 REST, streaming, media upload and the OAuth 1.0a token
 * endpoints of api, stream and upload.twitter.com on one base URL). It is a small HTTP server
 * over in-memory state: it stores what is loaded or posted and answers from what it holds. Tests
 * start it in-process ({@link #start(int)}) and load data through the methods below; run alone,
 * {@link #main} serves a port and takes data through POST /admin/load.
 */
public class TwitterStandIn {

    static final long TWEPOCH = 1288834974657L;
    static final DateTimeFormatter CREATED_AT = DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).withZone(ZoneOffset.UTC);
    static final Object NULL = JSONObject.NULL;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern HASHTAG = Pattern.compile("(?<![\\w&#])#(\\w+)", Pattern.UNICODE_CHARACTER_CLASS);
    private static final Pattern MENTION = Pattern.compile("(?<![\\w@])@(\\w{1,15})", Pattern.UNICODE_CHARACTER_CLASS);
    private static final Pattern SYMBOL = Pattern.compile("(?<![\\w$])\\$([A-Za-z]{1,6})(?!\\w)");
    private static final Pattern URL = Pattern.compile("https?://\\S+?(?=[.,;:!?)\"']*(\\s|$))");

    private final HttpServer server;
    private final ExecutorService executor;
    final StandInStreams streams = new StandInStreams(this);

    // State, guarded by this object's monitor.
    final Map<Long, JSONObject> users = new LinkedHashMap<>();
    final Map<String, Long> tokenUser = new HashMap<>();
    final Set<String> bearerTokens = new HashSet<>();
    final TreeMap<Long, JSONObject> tweets = new TreeMap<>();
    final Map<Long, LinkedHashSet<Long>> friends = new HashMap<>();
    final Map<Long, LinkedHashSet<Long>> followers = new HashMap<>();
    final Map<Long, LinkedHashSet<Long>> favorites = new HashMap<>();
    final Map<Long, JSONObject> lists = new LinkedHashMap<>();
    final Map<Long, LinkedHashSet<Long>> listMembers = new HashMap<>();
    final Map<Long, LinkedHashSet<Long>> listSubscribers = new HashMap<>();
    final TreeMap<Long, JSONObject> messages = new TreeMap<>();
    final Map<Long, Set<Long>> messagesHiddenFor = new HashMap<>();
    final Map<Long, JSONObject> trendLocations = new LinkedHashMap<>();
    final Map<Long, List<String>> trends = new HashMap<>();
    final Map<String, JSONObject> places = new LinkedHashMap<>();
    final Map<Long, StandInMedia.Item> media = new HashMap<>();
    /** Request token → {secret, callback, verifier, approving user id}. */
    final Map<String, String[]> requestTokens = new HashMap<>();
    /** "token resource" → {remaining, reset epoch seconds}. */
    final Map<String, long[]> rateCounters = new HashMap<>();
    private long lastId;

    private TwitterStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "twitter-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        StandInRest rest = new StandInRest(this);
        server.createContext("/", exchange -> StandInRequest.serve(exchange, rest));
    }

    /** Starts a server on 127.0.0.1 at the port (0 = a free port). */
    public static TwitterStandIn start(int port) throws IOException {
        TwitterStandIn s = new TwitterStandIn(port);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the system property twitter.baseurl, e.g. http://127.0.0.1:8089. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Closes the open streams and stops the server. */
    public void stop() {
        streams.closeAll();
        server.stop(0);
        executor.shutdownNow();
    }

    /** Starts the stand-in alone: args = [port (default 8089)] [JSON file in the /admin/load format]. */
    public static void main(String[] args) throws Exception {
        TwitterStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        if (args.length > 1)
            s.load(new JSONObject(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8)));
        System.out.println("Twitter API stand-in listening on " + s.getBaseUrl());
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- loading data

    /**
     * Adds a user and, when accessToken is not null, a working access token for it (the secret is
     * kept for the record; no signature is checked). Returns the stored user object (API shape),
     * which may be changed (location, description, lang, time_zone, protected, settings, ...).
     * Its counts are computed when it is served.
     */
    public synchronized JSONObject addUser(long id, String screenName, String name, String accessToken, String accessTokenSecret) {
        JSONObject u = new JSONObject();
        u.put("id", id).put("id_str", Long.toString(id)).put("name", name).put("screen_name", screenName);
        u.put("location", "").put("description", "").put("url", NULL).put("protected", false).put("verified", false);
        u.put("created_at", CREATED_AT.format(Instant.now())).put("utc_offset", NULL).put("time_zone", NULL);
        u.put("geo_enabled", false).put("lang", "en").put("contributors_enabled", false).put("is_translator", false);
        u.put("profile_background_color", "F5F8FA").put("profile_background_image_url", NULL).put("profile_background_image_url_https", NULL);
        u.put("profile_background_tile", false).put("profile_link_color", "1DA1F2").put("profile_sidebar_border_color", "C0DEED");
        u.put("profile_sidebar_fill_color", "DDEEF6").put("profile_text_color", "333333").put("profile_use_background_image", true);
        u.put("profile_image_url", "http://abs.twimg.com/sticky/default_profile_images/default_profile_normal.png");
        u.put("profile_image_url_https", "https://abs.twimg.com/sticky/default_profile_images/default_profile_normal.png");
        u.put("default_profile", true).put("default_profile_image", true).put("show_all_inline_media", false);
        users.put(id, u);
        if (accessToken != null)
            tokenUser.put(accessToken, id);
        return u;
    }

    /** Adds an app-only (Bearer) token. */
    public synchronized void addBearerToken(String token) {
        bearerTokens.add(token);
    }

    /**
     * Posts a tweet by the user now (entities parsed from the text, sent to matching open
     * streams). Returns the stored tweet (API shape; "user" holds only the id), which may be
     * changed (lang, coordinates, place, created_at, ...).
     */
    public JSONObject addTweet(long userId, String text) {
        return createTweet(userId, text, null, new long[0], new JSONObject());
    }

    /** Retweets the tweet as the user; returns the stored retweet. */
    public synchronized JSONObject addRetweet(long userId, long tweetId) {
        return retweet(userId, tweetId);
    }

    public synchronized void follow(long followerId, long followedId) {
        friends.computeIfAbsent(followerId, k -> new LinkedHashSet<>()).add(followedId);
        followers.computeIfAbsent(followedId, k -> new LinkedHashSet<>()).add(followerId);
    }

    public synchronized void favorite(long userId, long tweetId) {
        favorites.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(tweetId);
    }

    /** Adds a public list; returns the stored list (API shape less counts and owner). */
    public synchronized JSONObject addList(long id, long ownerId, String name) {
        String slug = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]+", "-");
        JSONObject l = new JSONObject().put("id", id).put("id_str", Long.toString(id)).put("name", name).put("slug", slug);
        l.put("description", "").put("mode", "public").put("created_at", CREATED_AT.format(Instant.now())).put("owner_id", ownerId);
        lists.put(id, l);
        listMembers.put(id, new LinkedHashSet<>());
        listSubscribers.put(id, new LinkedHashSet<>());
        return l;
    }

    public synchronized void addListMember(long listId, long userId) {
        listMembers.get(listId).add(userId);
    }

    public synchronized void addListSubscriber(long listId, long userId) {
        listSubscribers.get(listId).add(userId);
    }

    /** Sends a direct message now; returns the stored event (API shape). */
    public synchronized JSONObject addDirectMessage(long senderId, long recipientId, String text) {
        return createMessage(senderId, recipientId, text, null);
    }

    /** Adds a place that trends are kept for (trends/closest, trends/place). */
    public synchronized void addTrendLocation(long woeid, String name, String country, String countryCode, double latitude, double longitude) {
        JSONObject l = new JSONObject().put("name", name).put("woeid", woeid).put("country", country).put("countryCode", countryCode == null ? NULL : countryCode);
        boolean world = country == null || country.isEmpty();
        l.put("placeType", new JSONObject().put("code", world ? 19 : name.equals(country) ? 12 : 7).put("name", world ? "Supername" : name.equals(country) ? "Country" : "Town"));
        l.put("parentid", world ? 0 : 1).put("url", "http://where.yahooapis.com/v1/place/" + woeid);
        l.put("lat", latitude).put("long", longitude).put("created_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        trendLocations.put(woeid, l);
        trends.put(woeid, new ArrayList<>());
    }

    /** Adds a trending topic to a trend location. */
    public synchronized void addTrend(long woeid, String name) {
        trends.get(woeid).add(name);
        trendLocations.get(woeid).put("created_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
    }

    /**
     * Adds a place (geo/search, geo/reverse_geocode, place_id on statuses/update). Returns the
     * stored place (API shape: centroid [lon, lat], a point bounding box, contained_within []),
     * which may be changed.
     */
    public synchronized JSONObject addPlace(String id, String name, String fullName, String placeType, String country, String countryCode, double latitude, double longitude) {
        JSONArray corner = new JSONArray().put(longitude).put(latitude);
        JSONObject p = new JSONObject().put("id", id).put("url", "https://api.twitter.com/1.1/geo/id/" + id + ".json");
        p.put("place_type", placeType).put("name", name).put("full_name", fullName).put("country_code", countryCode).put("country", country);
        p.put("contained_within", new JSONArray()).put("centroid", corner).put("attributes", new JSONObject());
        p.put("bounding_box", new JSONObject().put("type", "Polygon").put("coordinates", new JSONArray().put(new JSONArray().put(corner).put(corner).put(corner).put(corner))));
        places.put(id, p);
        return p;
    }

    /**
     * Loads data (also the body of POST /admin/load), in this order; other fields of users, tweets,
     * lists and places are stored on them as given:
     * <pre>
     * {"users": [{"id", "screen_name", "name", "token", "secret", ...}], "bearer_tokens": ["..."],
     *  "tweets": [{"user_id", "text", ...}], "retweets": [{"user_id", "tweet_id"}],
     *  "follows": [{"follower", "followed"}], "favorites": [{"user_id", "tweet_id"}],
     *  "lists": [{"id", "owner_id", "name", "members": [ids], "subscribers": [ids], ...}],
     *  "direct_messages": [{"sender_id", "recipient_id", "text"}],
     *  "trend_locations": [{"woeid", "name", "country", "countryCode", "lat", "long", "trends": ["..."]}],
     *  "places": [{"id", "name", "full_name", "place_type", "country", "country_code", "lat", "long", ...}]}
     * </pre>
     * Returns the ids it created: {"tweets": [...], "retweets": [...], "direct_messages": [...]}.
     */
    public synchronized JSONObject load(JSONObject data) {
        JSONObject created = new JSONObject();
        for (JSONObject o : objects(data, "users")) {
            JSONObject u = addUser(o.getLong("id"), o.getString("screen_name"), o.optString("name", o.getString("screen_name")), o.optString("token", null), o.optString("secret", null));
            merge(u, o, "token", "secret");
        }
        for (Object t : data.optJSONArray("bearer_tokens", new JSONArray()))
            addBearerToken(t.toString());
        for (JSONObject o : objects(data, "tweets"))
            created.append("tweets", merge(addTweet(o.getLong("user_id"), o.getString("text")), o, "user_id", "text").getLong("id"));
        for (JSONObject o : objects(data, "retweets"))
            created.append("retweets", addRetweet(o.getLong("user_id"), o.getLong("tweet_id")).getLong("id"));
        for (JSONObject o : objects(data, "follows"))
            follow(o.getLong("follower"), o.getLong("followed"));
        for (JSONObject o : objects(data, "favorites"))
            favorite(o.getLong("user_id"), o.getLong("tweet_id"));
        for (JSONObject o : objects(data, "lists")) {
            merge(addList(o.getLong("id"), o.getLong("owner_id"), o.getString("name")), o, "id", "owner_id", "name", "members", "subscribers");
            for (Object m : o.optJSONArray("members", new JSONArray()))
                addListMember(o.getLong("id"), ((Number) m).longValue());
            for (Object m : o.optJSONArray("subscribers", new JSONArray()))
                addListSubscriber(o.getLong("id"), ((Number) m).longValue());
        }
        for (JSONObject o : objects(data, "direct_messages"))
            created.append("direct_messages", addDirectMessage(o.getLong("sender_id"), o.getLong("recipient_id"), o.getString("text")).getString("id"));
        for (JSONObject o : objects(data, "trend_locations")) {
            addTrendLocation(o.getLong("woeid"), o.getString("name"), o.optString("country", ""), o.optString("countryCode", null), o.getDouble("lat"), o.getDouble("long"));
            for (Object t : o.optJSONArray("trends", new JSONArray()))
                addTrend(o.getLong("woeid"), t.toString());
        }
        for (JSONObject o : objects(data, "places"))
            merge(addPlace(o.getString("id"), o.getString("name"), o.optString("full_name", o.getString("name")), o.optString("place_type", "city"),
                    o.optString("country", ""), o.optString("country_code", ""), o.getDouble("lat"), o.getDouble("long")), o, "lat", "long");
        return created;
    }

    private static List<JSONObject> objects(JSONObject data, String key) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : data.optJSONArray(key, new JSONArray()))
            out.add((JSONObject) o);
        return out;
    }

    private static JSONObject merge(JSONObject target, JSONObject extra, String... skip) {
        for (String k : extra.keySet())
            if (!List.of(skip).contains(k))
                target.put(k, extra.get(k));
        return target;
    }

    /** The bytes stored for a media id (segments joined in index order), or null. */
    public synchronized byte[] getMediaBytes(long mediaId) {
        StandInMedia.Item m = media.get(mediaId);
        return m == null ? null : m.bytes();
    }

    /** The APPEND segments stored for a media id in index order (one for a simple upload), or null. */
    public synchronized List<byte[]> getMediaSegments(long mediaId) {
        StandInMedia.Item m = media.get(mediaId);
        return m == null ? null : new ArrayList<>(m.segments.values());
    }

    /** Gives every rate-limited resource its full allowance again. */
    public synchronized void resetRateLimits() {
        rateCounters.clear();
    }

    // ---------------------------------------------------------------- streams

    /** The number of open streaming connections. */
    public int openStreams() {
        return streams.count();
    }

    /** Waits until at least n streams are open; false on timeout. */
    public boolean awaitStreams(int n, long timeoutMillis) throws InterruptedException {
        return streams.await(n, timeoutMillis);
    }

    /** Writes text to every open stream exactly as given, in one write and flush. */
    public void streamWrite(String raw) {
        streams.broadcast(raw, false);
    }

    /** Sends {"delete":{"status":{...}}} + CRLF to every open stream. */
    public void streamDelete(long statusId, long userId) {
        streamWrite(deleteMessage(statusId, userId));
    }

    /** Sends {"limit":{"track":N}} + CRLF to every open stream. */
    public void streamLimit(int track) {
        streamWrite("{\"limit\":{\"track\":" + track + "}}\r\n");
    }

    /** Sends {"disconnect":{...}} + CRLF to every open stream, then closes them. */
    public void streamDisconnect(int code, String streamName, String reason) {
        streams.broadcast("{\"disconnect\":{\"code\":" + code + ",\"stream_name\":" + JSONObject.quote(streamName)
                + ",\"reason\":" + JSONObject.quote(reason) + "}}\r\n", true);
    }

    /** Sends {"scrub_geo":{...}} + CRLF to every open stream. */
    public void streamScrubGeo(long userId, long upToStatusId) {
        streamWrite("{\"scrub_geo\":{\"user_id\":" + userId + ",\"user_id_str\":\"" + userId + "\",\"up_to_status_id\":" + upToStatusId
                + ",\"up_to_status_id_str\":\"" + upToStatusId + "\"}}\r\n");
    }

    static String deleteMessage(long statusId, long userId) {
        return "{\"delete\":{\"status\":{\"id\":" + statusId + ",\"id_str\":\"" + statusId + "\",\"user_id\":" + userId
                + ",\"user_id_str\":\"" + userId + "\"}}}\r\n";
    }

    // ---------------------------------------------------------------- state changes

    synchronized long nextId() {
        lastId = Math.max(lastId + 1, (System.currentTimeMillis() - TWEPOCH) << 22);
        return lastId;
    }

    static String randomToken(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }

    /** Stores a new tweet (optionally a reply, with media and extra fields such as place) and sends it to the streams. */
    synchronized JSONObject createTweet(long userId, String text, Long replyTo, long[] mediaIds, JSONObject extra) {
        JSONObject t = storeTweet(userId, text, replyTo, mediaIds);
        for (String k : extra.keySet())
            t.put(k, extra.get(k));
        streams.publish(t);
        return t;
    }

    private JSONObject storeTweet(long userId, String text, Long replyTo, long[] mediaIds) {
        JSONObject author = users.get(userId);
        if (author == null)
            throw new IllegalArgumentException("No user " + userId);
        long id = nextId();
        JSONObject t = new JSONObject().put("id", id).put("id_str", Long.toString(id)).put("created_at", CREATED_AT.format(Instant.now()));
        t.put("full_text", text).put("truncated", false).put("entities", parseEntities(text));
        t.put("source", "<a href=\"https://mobile.twitter.com\" rel=\"nofollow\">Twitter Web App</a>");
        JSONObject parent = replyTo == null ? null : tweets.get(replyTo);
        JSONObject parentUser = parent == null ? null : users.get(userOf(parent));
        t.put("in_reply_to_status_id", parent == null ? NULL : parent.get("id")).put("in_reply_to_status_id_str", parent == null ? NULL : parent.get("id_str"));
        t.put("in_reply_to_user_id", parentUser == null ? NULL : parentUser.get("id")).put("in_reply_to_user_id_str", parentUser == null ? NULL : parentUser.get("id_str"));
        t.put("in_reply_to_screen_name", parentUser == null ? NULL : parentUser.get("screen_name"));
        t.put("user", new JSONObject().put("id", userId).put("id_str", Long.toString(userId)));
        t.put("geo", NULL).put("coordinates", NULL).put("place", NULL).put("contributors", NULL);
        t.put("is_quote_status", false).put("lang", author.optString("lang", "und")).put("filter_level", "low");
        if (mediaIds.length > 0) {
            JSONArray all = new JSONArray();
            for (int i = 0; i < mediaIds.length; i++)
                all.put(mediaEntity(mediaIds[i], text.codePointCount(0, text.length()),
                        "https://twitter.com/" + author.getString("screen_name") + "/status/" + id + "/" + (media.get(mediaIds[i]).isVideo() ? "video" : "photo") + "/" + (i + 1)));
            t.getJSONObject("entities").put("media", new JSONArray().put(all.get(0)));
            t.put("extended_entities", new JSONObject().put("media", all)).put("possibly_sensitive", false);
        }
        tweets.put(id, t);
        return t;
    }

    /** Stores a retweet by the user (of the original when tweetId is itself a retweet). */
    synchronized JSONObject retweet(long userId, long tweetId) {
        JSONObject original = tweets.get(tweetId);
        if (original.has("retweeted_status"))
            original = tweets.get(original.getJSONObject("retweeted_status").getLong("id"));
        String text = "RT @" + users.get(userOf(original)).getString("screen_name") + ": " + original.getString("full_text");
        if (text.codePointCount(0, text.length()) > 140)
            text = text.substring(0, text.offsetByCodePoints(0, 139)) + "\u2026";
        JSONObject rt = storeTweet(userId, text, null, new long[0]);
        rt.put("retweeted_status", new JSONObject().put("id", original.getLong("id"))).put("lang", original.get("lang"));
        streams.publish(rt);
        return rt;
    }

    /** Removes a tweet and its retweets; open streams get delete notices. */
    synchronized void deleteTweet(long id) {
        JSONObject t = tweets.remove(id);
        List<Long> gone = new ArrayList<>();
        for (JSONObject rt : tweets.values())
            if (rt.has("retweeted_status") && rt.getJSONObject("retweeted_status").getLong("id") == id)
                gone.add(rt.getLong("id"));
        for (Long g : gone)
            deleteTweet(g);
        streams.broadcast(deleteMessage(id, t.getJSONObject("user").getLong("id")), false);
    }

    synchronized JSONObject createMessage(long senderId, long recipientId, String text, Long mediaId) {
        long id = nextId();
        JSONObject data = new JSONObject().put("text", text).put("entities", parseEntities(text));
        if (mediaId != null)
            data.put("attachment", new JSONObject().put("type", "media").put("media", mediaEntity(mediaId, text.codePointCount(0, text.length()),
                    "https://twitter.com/messages/media/" + id)));
        JSONObject create = new JSONObject().put("target", new JSONObject().put("recipient_id", Long.toString(recipientId)))
                .put("sender_id", Long.toString(senderId)).put("message_data", data);
        JSONObject e = new JSONObject().put("type", "message_create").put("id", Long.toString(id))
                .put("created_timestamp", Long.toString(System.currentTimeMillis())).put("message_create", create);
        messages.put(id, e);
        return e;
    }

    JSONObject mediaEntity(long mediaId, int at, String expandedUrl) {
        StandInMedia.Item m = media.get(mediaId);
        String code = Long.toString(mediaId, 36);
        JSONObject e = new JSONObject().put("id", mediaId).put("id_str", Long.toString(mediaId)).put("indices", new JSONArray().put(at).put(at));
        e.put("media_url", "http://pbs.twimg.com/media/" + code + "." + m.extension()).put("media_url_https", "https://pbs.twimg.com/media/" + code + "." + m.extension());
        e.put("url", "https://t.co/" + code).put("display_url", "pic.twitter.com/" + code).put("expanded_url", expandedUrl);
        e.put("type", m.isVideo() ? "video" : m.type.equals("image/gif") ? "animated_gif" : "photo");
        if (m.isVideo())
            e.put("video_info", new JSONObject().put("variants", new JSONArray().put(new JSONObject().put("content_type", m.type)
                    .put("url", "https://video.twimg.com/ext_tw_video/" + mediaId + "/vid/" + code + ".mp4"))));
        return e;
    }

    /** Hashtags, symbols, mentions of known users and URLs of the text, indices in code points. */
    synchronized JSONObject parseEntities(String text) {
        JSONArray hashtags = new JSONArray(), symbols = new JSONArray(), mentions = new JSONArray(), urls = new JSONArray();
        Matcher m = HASHTAG.matcher(text);
        while (m.find())
            if (!m.group(1).matches("\\d+"))
                hashtags.put(new JSONObject().put("text", m.group(1)).put("indices", indices(text, m)));
        m = SYMBOL.matcher(text);
        while (m.find())
            symbols.put(new JSONObject().put("text", m.group(1)).put("indices", indices(text, m)));
        m = MENTION.matcher(text);
        while (m.find()) {
            JSONObject u = userByScreenName(m.group(1));
            if (u != null)
                mentions.put(new JSONObject().put("screen_name", u.get("screen_name")).put("name", u.get("name")).put("id", u.get("id"))
                        .put("id_str", u.get("id_str")).put("indices", indices(text, m)));
        }
        m = URL.matcher(text);
        while (m.find())
            urls.put(new JSONObject().put("url", m.group()).put("expanded_url", m.group())
                    .put("display_url", m.group().replaceFirst("^https?://", "")).put("indices", indices(text, m)));
        return new JSONObject().put("hashtags", hashtags).put("symbols", symbols).put("user_mentions", mentions).put("urls", urls);
    }

    private static JSONArray indices(String text, Matcher m) {
        return new JSONArray().put(text.codePointCount(0, m.start())).put(text.codePointCount(0, m.end()));
    }

    JSONObject userByScreenName(String screenName) {
        for (JSONObject u : users.values())
            if (u.getString("screen_name").equalsIgnoreCase(screenName))
                return u;
        return null;
    }

    // ---------------------------------------------------------------- rendering (under the monitor)

    static final int EXTENDED = 0, COMPAT = 1, STREAM = 2;

    static JSONObject copy(JSONObject o) {
        JSONObject c = new JSONObject();
        for (String k : o.keySet())
            c.put(k, o.get(k));
        return c;
    }

    static long userOf(JSONObject tweet) {
        return tweet.getJSONObject("user").getLong("id");
    }

    /** A user as the viewer (null for app-only) sees it, with counts and, if asked, the latest tweet. */
    JSONObject renderUser(long id, Long viewer, boolean withStatus, int mode) {
        JSONObject u = copy(users.get(id));
        u.remove("settings");
        int statuses = 0, listed = 0;
        JSONObject latest = null;
        for (JSONObject t : tweets.values())
            if (userOf(t) == id) {
                statuses++;
                latest = t;
            }
        for (Set<Long> members : listMembers.values())
            if (members.contains(id))
                listed++;
        u.put("followers_count", followers.getOrDefault(id, new LinkedHashSet<>()).size());
        u.put("friends_count", friends.getOrDefault(id, new LinkedHashSet<>()).size());
        u.put("favourites_count", favorites.getOrDefault(id, new LinkedHashSet<>()).size());
        u.put("statuses_count", statuses).put("listed_count", listed);
        u.put("following", viewer != null && friends.getOrDefault(viewer, new LinkedHashSet<>()).contains(id));
        u.put("follow_request_sent", false).put("notifications", false);
        if (withStatus && latest != null) {
            JSONObject s = renderTweet(latest, viewer, mode, true);
            s.remove("user");
            u.put("status", s);
        }
        return u;
    }

    /** A tweet as the viewer sees it: full_text (EXTENDED), text (COMPAT) or text + extended_tweet (STREAM). */
    JSONObject renderTweet(JSONObject stored, Long viewer, int mode, boolean entities) {
        JSONObject t = copy(stored);
        long id = t.getLong("id");
        t.put("user", renderUser(userOf(stored), viewer, false, mode));
        long originalId = id;
        if (stored.has("retweeted_status")) {
            originalId = stored.getJSONObject("retweeted_status").getLong("id");
            JSONObject original = tweets.get(originalId);
            if (original == null)
                t.remove("retweeted_status");
            else
                t.put("retweeted_status", renderTweet(original, viewer, mode, entities));
        }
        int retweets = 0;
        boolean retweeted = false;
        for (JSONObject rt : tweets.values())
            if (rt.has("retweeted_status") && rt.getJSONObject("retweeted_status").getLong("id") == originalId) {
                retweets++;
                retweeted |= viewer != null && userOf(rt) == viewer;
            }
        int favorited = 0;
        for (Set<Long> favs : favorites.values())
            if (favs.contains(id))
                favorited++;
        t.put("retweet_count", retweets).put("favorite_count", favorited).put("retweeted", retweeted);
        t.put("favorited", viewer != null && favorites.getOrDefault(viewer, new LinkedHashSet<>()).contains(id));
        String full = t.getString("full_text");
        int length = full.codePointCount(0, full.length());
        JSONArray range = new JSONArray().put(0).put(length);
        if (mode != STREAM)
            t.remove("filter_level");
        if (mode == EXTENDED) {
            t.put("display_text_range", range);
        } else {
            t.remove("full_text");
            boolean cut = length > 140;
            t.put("text", cut ? full.substring(0, full.offsetByCodePoints(0, 139)) + "\u2026" : full).put("truncated", cut);
            if (mode == STREAM) {
                JSONObject ext = new JSONObject().put("full_text", full).put("display_text_range", range).put("entities", t.get("entities"));
                if (t.has("extended_entities"))
                    ext.put("extended_entities", t.get("extended_entities"));
                t.put("extended_tweet", ext).put("timestamp_ms", Long.toString(((id >> 22) + TWEPOCH)));
            }
        }
        if (!entities) {
            t.remove("entities");
            t.remove("extended_entities");
        }
        return t;
    }

    /** A list with owner, counts and the viewer's subscription. */
    JSONObject renderList(long id, Long viewer) {
        JSONObject l = copy(lists.get(id));
        long owner = (Long) l.remove("owner_id");
        String screen = users.get(owner).getString("screen_name");
        l.put("uri", "/" + screen + "/lists/" + l.getString("slug")).put("full_name", "@" + screen + "/" + l.getString("slug"));
        l.put("member_count", listMembers.get(id).size()).put("subscriber_count", listSubscribers.get(id).size());
        l.put("following", viewer != null && listSubscribers.get(id).contains(viewer));
        l.put("user", renderUser(owner, viewer, false, COMPAT));
        return l;
    }

    static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    static Instant createdAt(JSONObject o) {
        return Instant.from(CREATED_AT.parse(o.getString("created_at")));
    }

    /** Great-circle distance in km. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
