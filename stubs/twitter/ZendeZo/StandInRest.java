/*
 * Imitates the Twitter v1.1 REST API. handle sends OAuth token requests and admin calls to their
 * own handlers. For /1.1/ paths it checks the caller's token and passes the stream and
 * media-upload paths to other objects. Any other path is charged against a per-token rate-limit
 * counter and then dispatched on method and path while holding the lock on the shared
 * TwitterStandIn, whose maps of tweets, users, lists, messages, tokens and counters the endpoints
 * read and change.
 */
package ZendeZo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the Twitter web API stand-in: authentication, rate limits and the v1.1 REST, OAuth and
 * admin endpoints, each answered from the state held by {@link TwitterStandIn}.
 */
final class StandInRest {

    /** Rate-limited resources and their allowance per 15-minute window. */
    static final Map<String, Integer> LIMITS = new LinkedHashMap<>();

    static {
        // Each resource has one allowance per token, whatever the kind of token. Twitter gives
        // app-only bearer tokens separate limits for several of these, such as 450 rather than 180
        // for search/tweets.
        String[] table = {"/statuses/home_timeline 15", "/statuses/user_timeline 900", "/statuses/show/:id 900",
                "/statuses/mentions_timeline 75", "/statuses/retweets_of_me 75", "/statuses/retweets/:id 75", "/search/tweets 180",
                "/favorites/list 75", "/followers/ids 15", "/friends/ids 15", "/users/lookup 900", "/users/search 900",
                "/lists/list 15", "/lists/show 75", "/lists/memberships 75", "/lists/members 900", "/lists/subscribers 180",
                "/lists/statuses 900", "/direct_messages/events/list 15", "/direct_messages/events/show 15", "/account/settings 15",
                "/account/verify_credentials 75", "/trends/closest 75", "/trends/place 75", "/geo/search 15",
                "/geo/reverse_geocode 15", "/application/rate_limit_status 180"};
        for (String row : table)
            LIMITS.put(row.split(" ")[0], Integer.parseInt(row.split(" ")[1]));
    }

    private static final Pattern STATUS_ID = Pattern.compile("/statuses/(retweet|destroy|retweets)/(\\d+)\\.json");
    private static final Pattern PREMIUM = Pattern.compile("/tweets/search/(30day|fullarchive)/([^/]+)\\.json");
    private static final DateTimeFormatter PREMIUM_DATE = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
    private static final List<String> GRANULARITY = List.of("poi", "neighborhood", "city", "admin", "country");

    private final TwitterStandIn s;
    private final StandInMedia upload;

    StandInRest(TwitterStandIn s) {
        this.s = s;
        upload = new StandInMedia(s);
    }

    void handle(StandInRequest r) throws IOException {
        if (r.path.startsWith("/oauth/")) {
            synchronized (s) {
                oauth(r);
            }
            return;
        }
        if (r.path.startsWith("/admin/")) {
            admin(r);
            return;
        }
        if (!r.path.startsWith("/1.1/"))
            return;
        authenticate(r);
        String p = r.path.substring(4);
        if (p.equals("/statuses/filter.json") || p.equals("/statuses/sample.json"))
            s.streams.serve(r);
        else if (p.equals("/media/upload.json"))
            upload.serve(r);
        else
            synchronized (s) {
                consume(r, resource(p));
                route(r, p);
            }
    }

    private void authenticate(StandInRequest r) {
        synchronized (s) {
            // Only the token is checked. A non-empty OAuth header carrying a known access token
            // passes without any signature, timestamp or nonce being verified, unlike Twitter,
            // which rejects a bad OAuth 1.0a signature with code 32.
            if (r.token != null && !r.oauth.isEmpty() && s.tokenUser.containsKey(r.token)) {
                r.viewer = s.tokenUser.get(r.token);
                return;
            }
            if (r.token != null && r.oauth.isEmpty() && s.bearerTokens.contains(r.token))
                return;
        }
        throw new StandInRequest.Failure(401, 32, "Could not authenticate you.");
    }

    private static String resource(String p) {
        String res = p.replaceFirst("\\.json$", "");
        if (res.equals("/statuses/show"))
            return "/statuses/show/:id";
        return res.replaceFirst("^/statuses/retweets/\\d+$", "/statuses/retweets/:id");
    }

    /** Counts one request against the caller's allowance; 429 when none is left. */
    private void consume(StandInRequest r, String resource) {
        Integer limit = LIMITS.get(resource);
        if (limit == null)
            return;
        long now = Instant.now().getEpochSecond();
        long[] c = s.rateCounters.get(r.token + " " + resource);
        if (c == null || c[1] <= now) {
            c = new long[] {limit, now + 900};
            s.rateCounters.put(r.token + " " + resource, c);
        }
        r.exchange.getResponseHeaders().set("x-rate-limit-limit", limit.toString());
        r.exchange.getResponseHeaders().set("x-rate-limit-reset", Long.toString(c[1]));
        if (c[0] <= 0) {
            r.exchange.getResponseHeaders().set("x-rate-limit-remaining", "0");
            throw new StandInRequest.Failure(429, 88, "Rate limit exceeded");
        }
        c[0]--;
        r.exchange.getResponseHeaders().set("x-rate-limit-remaining", Long.toString(c[0]));
    }

    private void route(StandInRequest r, String p) {
        Matcher m = STATUS_ID.matcher(p);
        if (m.matches()) {
            long id = Long.parseLong(m.group(2));
            if (m.group(1).equals("retweets") && r.method.equals("GET"))
                retweetsOf(r, id);
            else if (m.group(1).equals("retweet") && r.method.equals("POST"))
                retweet(r, id);
            else if (m.group(1).equals("destroy") && r.method.equals("POST"))
                destroy(r, id);
            return;
        }
        m = PREMIUM.matcher(p);
        if (m.matches()) {
            premiumSearch(r, m.group(1));
            return;
        }
        switch (r.method + " " + p) {
            case "GET /statuses/home_timeline.json": homeTimeline(r); break;
            case "GET /statuses/user_timeline.json": userTimeline(r); break;
            case "GET /statuses/show.json": r.json(tweetJson(r, existingTweet(r.optLong("id")))); break;
            case "POST /statuses/update.json": update(r); break;
            case "GET /statuses/mentions_timeline.json": mentions(r); break;
            case "GET /statuses/retweets_of_me.json": retweetsOfMe(r); break;
            case "GET /search/tweets.json": search(r); break;
            case "GET /favorites/list.json": favoritesList(r); break;
            case "POST /favorites/create.json": favoriteCreate(r); break;
            case "POST /favorites/destroy.json": favoriteDestroy(r); break;
            case "GET /followers/ids.json": ids(r, s.followers); break;
            case "GET /friends/ids.json": ids(r, s.friends); break;
            case "GET /users/lookup.json": case "POST /users/lookup.json": usersLookup(r); break;
            case "GET /users/search.json": usersSearch(r); break;
            case "POST /friendships/create.json": friendship(r, true); break;
            case "POST /friendships/destroy.json": friendship(r, false); break;
            case "GET /lists/list.json": listsList(r); break;
            case "GET /lists/show.json": r.json(s.renderList(list(r), r.viewer)); break;
            case "GET /lists/memberships.json": listsMemberships(r); break;
            case "GET /lists/members.json": listUsers(r, s.listMembers); break;
            case "GET /lists/subscribers.json": listUsers(r, s.listSubscribers); break;
            case "GET /lists/statuses.json": listStatuses(r); break;
            case "GET /direct_messages/events/list.json": messagesList(r); break;
            case "GET /direct_messages/events/show.json": r.json(new JSONObject().put("event", message(r))); break;
            case "POST /direct_messages/events/new.json": messageNew(r); break;
            case "DELETE /direct_messages/events/destroy.json": messageDestroy(r); break;
            case "GET /account/settings.json": settings(r); break;
            case "GET /account/verify_credentials.json": r.json(s.renderUser(r.user(), r.viewer, !r.flag("skip_status", false), mode(r))); break;
            case "GET /trends/closest.json": trendsClosest(r); break;
            case "GET /trends/place.json": trendsPlace(r); break;
            case "GET /geo/search.json": geo(r, "search"); break;
            case "GET /geo/reverse_geocode.json": geo(r, "reverse_geocode"); break;
            case "GET /application/rate_limit_status.json": rateLimitStatus(r); break;
            // An unmatched method and path writes nothing here, whereas Twitter answers such a
            // request with 404 and error code 34.
            default: break;
        }
    }

    // ---------------------------------------------------------------- tweets

    private static int mode(StandInRequest r) {
        return "extended".equalsIgnoreCase(r.get("tweet_mode")) ? TwitterStandIn.EXTENDED : TwitterStandIn.COMPAT;
    }

    private JSONObject tweetJson(StandInRequest r, JSONObject t) {
        return s.renderTweet(t, r.viewer, mode(r), r.flag("include_entities", true));
    }

    private JSONArray tweetsJson(StandInRequest r, List<JSONObject> ts) {
        JSONArray a = new JSONArray();
        for (JSONObject t : ts)
            a.put(tweetJson(r, t));
        return a;
    }

    private JSONObject existingTweet(Long id) {
        JSONObject t = id == null ? null : s.tweets.get(id);
        if (t == null)
            throw new StandInRequest.Failure(404, 144, "No status found with that ID.");
        return t;
    }

    /** Newest first, those the filter keeps, within since_id (exclusive) and max_id (inclusive), up to count. */
    private List<JSONObject> page(StandInRequest r, Predicate<JSONObject> keep, int def, int max) {
        return page(r, keep, r.count("count", def, max));
    }

    private List<JSONObject> page(StandInRequest r, Predicate<JSONObject> keep, int count) {
        Long since = r.optLong("since_id"), maxId = r.optLong("max_id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : s.tweets.descendingMap().values()) {
            long id = t.getLong("id");
            if ((since == null || id > since) && (maxId == null || id <= maxId) && keep.test(t))
                out.add(t);
            if (out.size() == count)
                break;
        }
        return out;
    }

    private static boolean isRetweet(JSONObject t) {
        return t.has("retweeted_status");
    }

    private static boolean isReply(JSONObject t) {
        return !t.isNull("in_reply_to_status_id");
    }

    private void homeTimeline(StandInRequest r) {
        Set<Long> who = new LinkedHashSet<>(s.friends.getOrDefault(r.user(), new LinkedHashSet<>()));
        who.add(r.viewer);
        boolean noReplies = r.flag("exclude_replies", false);
        r.json(tweetsJson(r, page(r, t -> who.contains(TwitterStandIn.userOf(t)) && !(noReplies && isReply(t)), 20, 200)));
    }

    private void userTimeline(StandInRequest r) {
        long user = targetUser(r, "user_id", "screen_name", 404, 34, "Sorry, that page does not exist.");
        boolean rts = r.flag("include_rts", true), noReplies = r.flag("exclude_replies", false);
        r.json(tweetsJson(r, page(r, t -> TwitterStandIn.userOf(t) == user && (rts || !isRetweet(t)) && !(noReplies && isReply(t)), 20, 200)));
    }

    private void update(StandInRequest r) {
        long me = r.user();
        String text = r.params.getOrDefault("status", "");
        List<Long> mediaIds = new ArrayList<>();
        if (r.get("media_ids") != null)
            for (String id : r.get("media_ids").split(","))
                mediaIds.add(id.trim().matches("\\d{1,19}") ? Long.parseLong(id.trim()) : -1);
        if (text.isEmpty() && mediaIds.isEmpty())
            throw new StandInRequest.Failure(400, 170, "Missing required parameter: status.");
        // Length is counted in code points. Twitter instead weights characters, counting many,
        // such as CJK, as two and every URL as 23, so some texts accepted or refused here would
        // fare otherwise there.
        if (text.codePointCount(0, text.length()) > 280)
            throw new StandInRequest.Failure(403, 186, "Tweet needs to be a bit shorter.");
        for (JSONObject t : s.tweets.values())
            if (TwitterStandIn.userOf(t) == me && !isRetweet(t) && !text.isEmpty() && t.getString("full_text").equals(text))
                throw new StandInRequest.Failure(403, 187, "Status is a duplicate.");
        checkMedia(mediaIds, me, 4);
        JSONObject extra = new JSONObject();
        if (r.get("place_id") != null && s.places.containsKey(r.get("place_id")))
            extra.put("place", s.places.get(r.get("place_id")));
        if (r.get("lat") != null && r.get("long") != null) {
            double lat = r.requireDouble("lat"), lon = r.requireDouble("long");
            if (Math.abs(lat) <= 90 && Math.abs(lon) <= 180) {
                extra.put("coordinates", new JSONObject().put("type", "Point").put("coordinates", new JSONArray().put(lon).put(lat)));
                extra.put("geo", new JSONObject().put("type", "Point").put("coordinates", new JSONArray().put(lat).put(lon)));
            }
        }
        long[] ids = mediaIds.stream().mapToLong(Long::longValue).toArray();
        r.json(tweetJson(r, s.createTweet(me, text, r.optLong("in_reply_to_status_id"), ids, extra)));
    }

    /** Media ids must be finished uploads of the caller: at most max photos, or one video or GIF. */
    private void checkMedia(List<Long> ids, long owner, int max) {
        boolean ok = ids.size() <= max;
        for (Long id : ids) {
            StandInMedia.Item m = s.media.get(id);
            ok &= m != null && m.finalized && m.owner == owner && (ids.size() == 1 || m.type.startsWith("image/") && !m.type.equals("image/gif"));
        }
        if (!ok)
            throw new StandInRequest.Failure(400, 324, "The validation of media ids failed.");
    }

    private void retweet(StandInRequest r, long id) {
        long me = r.user();
        JSONObject t = existingTweet(id);
        long original = isRetweet(t) ? t.getJSONObject("retweeted_status").getLong("id") : id;
        for (JSONObject rt : s.tweets.values())
            if (TwitterStandIn.userOf(rt) == me && isRetweet(rt) && rt.getJSONObject("retweeted_status").getLong("id") == original)
                throw new StandInRequest.Failure(403, 327, "You have already retweeted this Tweet.");
        r.json(tweetJson(r, s.retweet(me, id)));
    }

    private void destroy(StandInRequest r, long id) {
        JSONObject t = existingTweet(id);
        if (TwitterStandIn.userOf(t) != r.user())
            throw new StandInRequest.Failure(403, 183, "You may not delete another user's status.");
        JSONObject json = tweetJson(r, t);
        s.deleteTweet(id);
        r.json(json);
    }

    private void mentions(StandInRequest r) {
        long me = r.user();
        r.json(tweetsJson(r, page(r, t -> TwitterStandIn.userOf(t) != me && mentions(t, me), 20, 200)));
    }

    private static boolean mentions(JSONObject t, long user) {
        for (Object m : t.getJSONObject("entities").getJSONArray("user_mentions"))
            if (((JSONObject) m).getLong("id") == user)
                return true;
        return false;
    }

    private void retweetsOfMe(StandInRequest r) {
        long me = r.user();
        Set<Long> retweeted = new LinkedHashSet<>();
        for (JSONObject t : s.tweets.values())
            if (isRetweet(t))
                retweeted.add(t.getJSONObject("retweeted_status").getLong("id"));
        r.json(tweetsJson(r, page(r, t -> TwitterStandIn.userOf(t) == me && retweeted.contains(t.getLong("id")), 20, 100)));
    }

    private void retweetsOf(StandInRequest r, long id) {
        JSONObject t = existingTweet(id);
        long original = isRetweet(t) ? t.getJSONObject("retweeted_status").getLong("id") : id;
        r.json(tweetsJson(r, page(r, rt -> isRetweet(rt) && rt.getJSONObject("retweeted_status").getLong("id") == original, 100, 100)));
    }

    // ---------------------------------------------------------------- search

    /** Keeps tweets whose text contains q (case-insensitive), with the geocode, lang and until filters. */
    private Predicate<JSONObject> searchFilter(StandInRequest r, String q) {
        String needle = q.toLowerCase();
        String lang = r.get("lang");
        double[] circle = null;
        if (r.get("geocode") != null) {
            Matcher g = Pattern.compile("\\s*(-?[\\d.]+)\\s*,\\s*(-?[\\d.]+)\\s*,\\s*([\\d.]+)\\s*(km|mi)\\s*").matcher(r.get("geocode"));
            if (!g.matches())
                throw new StandInRequest.Failure(400, 195, "Missing or invalid url parameter.");
            circle = new double[] {Double.parseDouble(g.group(1)), Double.parseDouble(g.group(2)),
                    Double.parseDouble(g.group(3)) * (g.group(4).equals("mi") ? 1.609344 : 1)};
        }
        Instant until = r.get("until") == null ? null : LocalDate.parse(r.get("until")).atStartOfDay().toInstant(ZoneOffset.UTC);
        double[] c = circle;
        // q is matched as one plain case-insensitive substring, with no search operators, and
        // tweets of any age are kept. Twitter's standard search parses operators such as OR, from:
        // and exclusion, and covers only the past seven days.
        return t -> t.getString("full_text").toLowerCase().contains(needle) && (lang == null || lang.equals(t.optString("lang")))
                && (until == null || TwitterStandIn.createdAt(t).isBefore(until))
                && (c == null || near(t, c));
    }

    private static boolean near(JSONObject t, double[] circle) {
        double[] p = StandInStreams.point(t);
        return p != null && TwitterStandIn.distance(circle[0], circle[1], p[1], p[0]) <= circle[2];
    }

    private int engagement(JSONObject t) {
        JSONObject shown = s.renderTweet(t, null, TwitterStandIn.COMPAT, false);
        return shown.getInt("retweet_count") + shown.getInt("favorite_count");
    }

    private void search(StandInRequest r) {
        String q = r.require("q");
        Predicate<JSONObject> filter = searchFilter(r, q);
        List<JSONObject> found;
        if ("popular".equals(r.get("result_type"))) {
            found = page(r, filter.and(t -> engagement(t) > 0), Integer.MAX_VALUE);
            found.sort(Comparator.comparingInt(this::engagement).reversed());
            found = new ArrayList<>(found.subList(0, Math.min(found.size(), r.count("count", 15, 100))));
        } else {
            found = page(r, filter, 15, 100);
        }
        JSONArray statuses = tweetsJson(r, found);
        String resultType = r.get("result_type") == null ? "recent" : r.get("result_type");
        for (Object st : statuses)
            ((JSONObject) st).put("metadata", new JSONObject().put("iso_language_code", ((JSONObject) st).optString("lang")).put("result_type", resultType));
        // completed_in is a fixed value here rather than a measured time.
        JSONObject meta = new JSONObject().put("completed_in", 0.001).put("query", TwitterStandIn.encode(q)).put("count", r.count("count", 15, 100));
        long maxId = found.isEmpty() ? 0 : found.get(0).getLong("id");
        long sinceId = r.optLong("since_id") == null ? 0 : r.optLong("since_id");
        meta.put("max_id", maxId).put("max_id_str", Long.toString(maxId)).put("since_id", sinceId).put("since_id_str", Long.toString(sinceId));
        meta.put("refresh_url", "?since_id=" + maxId + "&q=" + TwitterStandIn.encode(q) + "&include_entities=1");
        if (!found.isEmpty() && found.size() == r.count("count", 15, 100)) {
            long last = found.get(found.size() - 1).getLong("id");
            if (s.tweets.headMap(last).values().stream().anyMatch(filter))
                meta.put("next_results", "?max_id=" + (last - 1) + "&q=" + TwitterStandIn.encode(q) + "&count=" + found.size() + "&include_entities=1");
        }
        r.json(new JSONObject().put("statuses", statuses).put("search_metadata", meta));
    }

    private void premiumSearch(StandInRequest r, String product) {
        String q = r.get("query");
        if (q == null)
            throw new StandInRequest.Failure(422, 25, "query: parameter is required.");
        int max = r.get("maxResults") == null ? 100 : Integer.parseInt(r.get("maxResults").trim());
        if (max < 10 || max > 500)
            throw new StandInRequest.Failure(422, 44, "'maxResults' must be a number between 10 and 500");
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        LocalDateTime from = r.get("fromDate") != null ? LocalDateTime.parse(r.get("fromDate"), PREMIUM_DATE)
                : product.equals("30day") ? now.minusDays(30) : LocalDateTime.of(2006, 3, 21, 0, 0);
        LocalDateTime to = r.get("toDate") != null ? LocalDateTime.parse(r.get("toDate"), PREMIUM_DATE) : now.plusMinutes(1);
        Instant start = from.toInstant(ZoneOffset.UTC), end = to.toInstant(ZoneOffset.UTC);
        Long next = r.optLong("next");
        String needle = q.toLowerCase();
        List<JSONObject> found = new ArrayList<>();
        boolean more = false;
        for (JSONObject t : s.tweets.descendingMap().values()) {
            Instant at = TwitterStandIn.createdAt(t);
            // The premium query is also matched as a plain substring, without the operator syntax
            // of Twitter's premium search rules.
            if ((next != null && t.getLong("id") >= next) || at.isBefore(start) || !at.isBefore(end) || !t.getString("full_text").toLowerCase().contains(needle))
                continue;
            if (found.size() == max) {
                more = true;
                break;
            }
            found.add(t);
        }
        JSONArray results = new JSONArray();
        for (JSONObject t : found)
            results.put(s.renderTweet(t, r.viewer, TwitterStandIn.STREAM, true));
        JSONObject out = new JSONObject().put("results", results).put("requestParameters",
                new JSONObject().put("maxResults", max).put("fromDate", from.format(PREMIUM_DATE)).put("toDate", to.format(PREMIUM_DATE)));
        if (more)
            out.put("next", found.get(found.size() - 1).getString("id_str"));
        r.json(out);
    }

    // ---------------------------------------------------------------- favorites

    private void favoritesList(StandInRequest r) {
        long user = targetUser(r, "user_id", "screen_name", 404, 34, "Sorry, that page does not exist.");
        List<Long> favs = new ArrayList<>(s.favorites.getOrDefault(user, new LinkedHashSet<>()));
        Collections.reverse(favs);
        Long since = r.optLong("since_id"), maxId = r.optLong("max_id");
        int count = r.count("count", 20, 200);
        List<JSONObject> out = new ArrayList<>();
        for (Long id : favs)
            if (s.tweets.containsKey(id) && (since == null || id > since) && (maxId == null || id <= maxId) && out.size() < count)
                out.add(s.tweets.get(id));
        r.json(tweetsJson(r, out));
    }

    private void favoriteCreate(StandInRequest r) {
        JSONObject t = existingTweet(r.optLong("id"));
        if (!s.favorites.computeIfAbsent(r.user(), k -> new LinkedHashSet<>()).add(t.getLong("id")))
            throw new StandInRequest.Failure(403, 139, "You have already favorited this status.");
        r.json(tweetJson(r, t));
    }

    private void favoriteDestroy(StandInRequest r) {
        Long id = r.optLong("id");
        if (id == null || !s.tweets.containsKey(id) || !s.favorites.getOrDefault(r.user(), new LinkedHashSet<>()).remove(id))
            throw new StandInRequest.Failure(404, 144, "No status found with that ID.");
        r.json(tweetJson(r, s.tweets.get(id)));
    }

    // ---------------------------------------------------------------- users

    /** The user named by the id or screen-name parameter, else the caller; the given error if unknown. */
    private long targetUser(StandInRequest r, String idParam, String nameParam, int status, int code, String message) {
        Long id = r.optLong(idParam);
        JSONObject u = id != null ? s.users.get(id) : r.get(nameParam) != null ? s.userByScreenName(r.get(nameParam)) : null;
        if (id == null && r.get(nameParam) == null) {
            if (r.viewer == null)
                throw new StandInRequest.Failure(400, 25, "Query parameters are missing.");
            return r.viewer;
        }
        if (u == null)
            throw new StandInRequest.Failure(status, code, message);
        return u.getLong("id");
    }

    private JSONArray usersJson(StandInRequest r, Iterable<Long> ids, boolean withStatus) {
        JSONArray a = new JSONArray();
        for (Long id : ids)
            if (s.users.containsKey(id))
                a.put(s.renderUser(id, r.viewer, withStatus, mode(r)));
        return a;
    }

    /** One cursor page of items as {key: [...], next_cursor, previous_cursor} (cursor = offset; -1 = start). */
    private <T> JSONObject cursorPage(StandInRequest r, List<T> all, int def, int max, String key, Function<List<T>, JSONArray> render) {
        long cursor = r.optLong("cursor") == null ? -1 : r.optLong("cursor");
        int offset = cursor == 0 ? all.size() : (int) Math.min(all.size(), cursor > 0 ? cursor : -cursor - 1);
        int end = Math.min(all.size(), offset + r.count("count", def, max));
        long next = end < all.size() ? end : 0, previous = offset > 0 ? -Math.max(0, offset - r.count("count", def, max)) - 1 : 0;
        return new JSONObject().put(key, render.apply(all.subList(offset, end)))
                .put("next_cursor", next).put("next_cursor_str", Long.toString(next))
                .put("previous_cursor", previous).put("previous_cursor_str", Long.toString(previous)).put("total_count", TwitterStandIn.NULL);
    }

    private void ids(StandInRequest r, Map<Long, LinkedHashSet<Long>> graph) {
        long user = targetUser(r, "user_id", "screen_name", 404, 34, "Sorry, that page does not exist.");
        List<Long> all = new ArrayList<>(graph.getOrDefault(user, new LinkedHashSet<>()));
        Collections.reverse(all);
        boolean strings = r.flag("stringify_ids", false);
        r.json(cursorPage(r, all, 5000, 5000, "ids", page -> {
            JSONArray a = new JSONArray();
            for (Long id : page)
                a.put(strings ? (Object) id.toString() : id);
            return a;
        }));
    }

    private void usersLookup(StandInRequest r) {
        Set<Long> found = new LinkedHashSet<>();
        // Ids and screen names are not capped here, while Twitter accepts at most 100 users per
        // lookup request.
        for (String id : r.params.getOrDefault("user_id", "").split(","))
            if (id.trim().matches("\\d{1,19}") && s.users.containsKey(Long.parseLong(id.trim())))
                found.add(Long.parseLong(id.trim()));
        for (String name : r.params.getOrDefault("screen_name", "").split(","))
            if (!name.isBlank() && s.userByScreenName(name.trim()) != null)
                found.add(s.userByScreenName(name.trim()).getLong("id"));
        if (found.isEmpty())
            throw new StandInRequest.Failure(404, 17, "No user matches for specified terms.");
        r.json(usersJson(r, found, true));
    }

    private void usersSearch(StandInRequest r) {
        String q = r.require("q").toLowerCase();
        List<Long> found = new ArrayList<>();
        for (JSONObject u : s.users.values())
            if (u.getString("screen_name").toLowerCase().contains(q) || u.getString("name").toLowerCase().contains(q))
                found.add(u.getLong("id"));
        int count = r.count("count", 20, 20), page = r.count("page", 1, Integer.MAX_VALUE);
        int from = (int) Math.min(found.size(), (long) (page - 1) * count);
        r.json(usersJson(r, found.subList(from, Math.min(found.size(), from + count)), true));
    }

    private void friendship(StandInRequest r, boolean follow) {
        long me = r.user();
        if (r.get("user_id") == null && r.get("screen_name") == null)
            throw new StandInRequest.Failure(400, 25, "Query parameters are missing.");
        long other = targetUser(r, "user_id", "screen_name", 404, 108, "Cannot find specified user.");
        if (other == me && follow)
            throw new StandInRequest.Failure(403, 158, "You can't follow yourself.");
        if (follow) {
            s.follow(me, other);
        } else {
            s.friends.getOrDefault(me, new LinkedHashSet<>()).remove(other);
            s.followers.getOrDefault(other, new LinkedHashSet<>()).remove(me);
        }
        r.json(s.renderUser(other, r.viewer, true, mode(r)));
    }

    // ---------------------------------------------------------------- lists

    /** The list named by list_id, or by slug with owner_screen_name or owner_id. */
    private long list(StandInRequest r) {
        Long id = r.optLong("list_id");
        if (id == null && r.get("slug") != null) {
            Long owner = r.optLong("owner_id");
            JSONObject byName = r.get("owner_screen_name") == null ? null : s.userByScreenName(r.get("owner_screen_name"));
            for (JSONObject l : s.lists.values())
                if (l.getString("slug").equals(r.get("slug")) && (owner != null && l.getLong("owner_id") == owner
                        || byName != null && l.getLong("owner_id") == byName.getLong("id")))
                    id = l.getLong("id");
        }
        if (id == null || !s.lists.containsKey(id))
            throw new StandInRequest.Failure(404, 34, "Sorry, that page does not exist.");
        return id;
    }

    private JSONArray listsJson(StandInRequest r, List<Long> ids) {
        JSONArray a = new JSONArray();
        for (Long id : ids)
            a.put(s.renderList(id, r.viewer));
        return a;
    }

    private void listsList(StandInRequest r) {
        long user = targetUser(r, "user_id", "screen_name", 404, 34, "Sorry, that page does not exist.");
        List<Long> owned = new ArrayList<>(), subscribed = new ArrayList<>();
        for (JSONObject l : s.lists.values())
            if (l.getLong("owner_id") == user)
                owned.add(l.getLong("id"));
            else if (s.listSubscribers.get(l.getLong("id")).contains(user))
                subscribed.add(l.getLong("id"));
        List<Long> all = new ArrayList<>(r.flag("reverse", false) ? owned : subscribed);
        all.addAll(r.flag("reverse", false) ? subscribed : owned);
        r.json(listsJson(r, all.subList(0, Math.min(100, all.size()))));
    }

    private void listsMemberships(StandInRequest r) {
        long user = targetUser(r, "user_id", "screen_name", 404, 34, "Sorry, that page does not exist.");
        boolean owned = r.flag("filter_to_owned_lists", false);
        List<Long> all = new ArrayList<>();
        for (JSONObject l : s.lists.values())
            if (s.listMembers.get(l.getLong("id")).contains(user) && (!owned || r.viewer != null && l.getLong("owner_id") == r.viewer))
                all.add(l.getLong("id"));
        r.json(cursorPage(r, all, 20, 1000, "lists", page -> listsJson(r, page)));
    }

    private void listUsers(StandInRequest r, Map<Long, LinkedHashSet<Long>> relation) {
        List<Long> all = new ArrayList<>(relation.get(list(r)));
        boolean status = !r.flag("skip_status", false);
        r.json(cursorPage(r, all, 20, 5000, "users", page -> usersJson(r, page, status)));
    }

    private void listStatuses(StandInRequest r) {
        Set<Long> members = s.listMembers.get(list(r));
        boolean rts = r.flag("include_rts", true);
        r.json(tweetsJson(r, page(r, t -> members.contains(TwitterStandIn.userOf(t)) && (rts || !isRetweet(t)), 20, 200)));
    }

    // ---------------------------------------------------------------- direct messages

    private boolean visible(JSONObject e, long user) {
        JSONObject create = e.getJSONObject("message_create");
        boolean party = create.getString("sender_id").equals(Long.toString(user))
                || create.getJSONObject("target").getString("recipient_id").equals(Long.toString(user));
        return party && !s.messagesHiddenFor.getOrDefault(Long.parseLong(e.getString("id")), Set.of()).contains(user);
    }

    private void messagesList(StandInRequest r) {
        long me = r.user();
        Long cursor = r.optLong("cursor");
        int count = r.count("count", 20, 50);
        JSONArray events = new JSONArray();
        JSONObject out = new JSONObject().put("events", events);
        // Messages of any age are listed, whereas Twitter returns only events from the last 30
        // days.
        for (JSONObject e : s.messages.descendingMap().values())
            if (visible(e, me) && (cursor == null || Long.parseLong(e.getString("id")) <= cursor)) {
                if (events.length() == count) {
                    out.put("next_cursor", e.getString("id"));
                    break;
                }
                events.put(e);
            }
        r.json(out);
    }

    private JSONObject message(StandInRequest r) {
        Long id = r.optLong("id");
        JSONObject e = id == null ? null : s.messages.get(id);
        if (e == null || !visible(e, r.user()))
            throw new StandInRequest.Failure(404, 34, "Sorry, that page does not exist.");
        return e;
    }

    private void messageNew(StandInRequest r) {
        long me = r.user();
        JSONObject body = r.jsonBody();
        JSONObject event = body == null ? null : body.optJSONObject("event");
        if (event == null || !"message_create".equals(event.optString("type")))
            throw new StandInRequest.Failure(400, 214, "event.type: field is required and must be message_create.");
        JSONObject create = event.optJSONObject("message_create", new JSONObject());
        String recipient = create.optJSONObject("target", new JSONObject()).optString("recipient_id", "");
        JSONObject data = create.optJSONObject("message_data", new JSONObject());
        String text = data.optString("text", "");
        JSONObject attachment = data.optJSONObject("attachment");
        if (!recipient.matches("\\d+") || !s.users.containsKey(Long.parseLong(recipient)))
            throw new StandInRequest.Failure(404, 108, "Cannot find specified user.");
        if (text.isEmpty() && attachment == null)
            throw new StandInRequest.Failure(400, 214, "event.message_create.message_data.text: field is required.");
        if (text.codePointCount(0, text.length()) > 10000)
            throw new StandInRequest.Failure(400, 354, "The text of your direct message is over the max character limit.");
        Long mediaId = null;
        if (attachment != null) {
            mediaId = Long.parseLong(attachment.optJSONObject("media", new JSONObject()).optString("id", "0"));
            checkMedia(List.of(mediaId), me, 1);
        }
        r.json(new JSONObject().put("event", s.createMessage(me, Long.parseLong(recipient), text, mediaId)));
    }

    private void messageDestroy(StandInRequest r) {
        JSONObject e = message(r);
        s.messagesHiddenFor.computeIfAbsent(Long.parseLong(e.getString("id")), k -> new java.util.HashSet<>()).add(r.viewer);
        r.noContent();
    }

    // ---------------------------------------------------------------- account, trends, geo, limits

    private void settings(StandInRequest r) {
        JSONObject u = s.users.get(r.user());
        // Apart from the fields copied from the user and the per-user settings overrides, these
        // values are fixed, whereas Twitter reports each account's own choices.
        JSONObject out = new JSONObject().put("screen_name", u.get("screen_name")).put("protected", u.get("protected"))
                .put("geo_enabled", u.get("geo_enabled")).put("language", u.get("lang")).put("always_use_https", true)
                .put("discoverable_by_email", true).put("discoverable_by_mobile_phone", false).put("display_sensitive_media", false)
                .put("use_cookie_personalization", false).put("allow_contributor_request", "all").put("allow_dms_from", "following")
                .put("allow_dm_groups_from", "following").put("translator_type", "none")
                .put("sleep_time", new JSONObject().put("enabled", false).put("start_time", TwitterStandIn.NULL).put("end_time", TwitterStandIn.NULL))
                .put("time_zone", new JSONObject().put("name", u.get("time_zone")).put("utc_offset", u.get("utc_offset")).put("tzinfo_name", u.get("time_zone")));
        JSONArray trendLocation = new JSONArray();
        if (!s.trendLocations.isEmpty())
            trendLocation.put(trendLocationJson(s.trendLocations.keySet().iterator().next()));
        out.put("trend_location", trendLocation);
        JSONObject overrides = u.optJSONObject("settings", new JSONObject());
        for (String k : overrides.keySet())
            out.put(k, overrides.get(k));
        r.json(out);
    }

    private JSONObject trendLocationJson(long woeid) {
        JSONObject l = TwitterStandIn.copy(s.trendLocations.get(woeid));
        l.remove("lat");
        l.remove("long");
        l.remove("created_at");
        return l;
    }

    private void trendsClosest(StandInRequest r) {
        double lat = r.requireDouble("lat"), lon = r.requireDouble("long");
        JSONArray out = new JSONArray();
        s.trendLocations.values().stream()
                .min(Comparator.comparingDouble(l -> TwitterStandIn.distance(lat, lon, l.getDouble("lat"), l.getDouble("long"))))
                .ifPresent(l -> out.put(trendLocationJson(l.getLong("woeid"))));
        r.json(out);
    }

    private void trendsPlace(StandInRequest r) {
        Long woeid = r.optLong("id");
        if (woeid == null)
            throw new StandInRequest.Failure(400, 25, "Query parameters are missing.");
        if (!s.trendLocations.containsKey(woeid))
            throw new StandInRequest.Failure(404, 34, "Sorry, that page does not exist.");
        boolean noHashtags = "hashtags".equals(r.get("exclude"));
        JSONArray list = new JSONArray();
        for (String name : s.trends.get(woeid)) {
            if (noHashtags && name.startsWith("#"))
                continue;
            String needle = name.toLowerCase();
            // Volume counts every stored tweet of any age whose text contains the trend name.
            // Twitter reports the volume over the last 24 hours.
            long volume = s.tweets.values().stream().filter(t -> t.getString("full_text").toLowerCase().contains(needle)).count();
            list.put(new JSONObject().put("name", name).put("url", "http://twitter.com/search?q=" + TwitterStandIn.encode(name))
                    .put("promoted_content", TwitterStandIn.NULL).put("query", TwitterStandIn.encode(name))
                    .put("tweet_volume", volume == 0 ? TwitterStandIn.NULL : (Object) volume));
        }
        JSONObject l = s.trendLocations.get(woeid);
        JSONObject place = new JSONObject().put("trends", list).put("as_of", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString())
                .put("created_at", l.getString("created_at")).put("locations", new JSONArray().put(new JSONObject().put("name", l.get("name")).put("woeid", woeid)));
        r.json(new JSONArray().put(place));
    }

    /** geo/search and geo/reverse_geocode: places filtered by query, granularity, accuracy and containment, nearest first. */
    private void geo(StandInRequest r, String type) {
        boolean reverse = type.equals("reverse_geocode");
        boolean located = r.get("lat") != null && r.get("long") != null;
        if (reverse && !located || !reverse && !located && r.get("query") == null && r.get("ip") == null)
            throw new StandInRequest.Failure(400, 25, "Query parameters are missing.");
        double lat = located ? r.requireDouble("lat") : 0, lon = located ? r.requireDouble("long") : 0;
        int finest = GRANULARITY.indexOf(r.params.getOrDefault("granularity", "neighborhood"));
        String query = r.get("query") == null ? null : r.get("query").toLowerCase();
        Double radius = null;
        if (r.get("accuracy") != null) {
            String a = r.get("accuracy").trim();
            radius = a.endsWith("ft") ? Double.parseDouble(a.substring(0, a.length() - 2)) * 0.0003048
                    : Double.parseDouble(a.replaceFirst("m$", "")) / 1000;
        }
        String within = r.get("contained_within");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : s.places.values()) {
            double d = located ? TwitterStandIn.distance(lat, lon, p.getJSONArray("centroid").getDouble(1), p.getJSONArray("centroid").getDouble(0)) : 0;
            boolean inside = within == null || p.getJSONArray("contained_within").toList().stream().anyMatch(c -> within.equals(((Map<?, ?>) c).get("id")));
            if (GRANULARITY.indexOf(p.getString("place_type")) >= finest && (radius == null || !located || d <= radius) && inside
                    && (query == null || p.getString("name").toLowerCase().contains(query) || p.getString("full_name").toLowerCase().contains(query)))
                found.add(p);
        }
        if (located)
            found.sort(Comparator.comparingDouble(p -> TwitterStandIn.distance(lat, lon, p.getJSONArray("centroid").getDouble(1), p.getJSONArray("centroid").getDouble(0))));
        JSONArray placesJson = new JSONArray();
        for (JSONObject p : found.subList(0, Math.min(found.size(), r.count("max_results", 20, 100))))
            placesJson.put(p);
        JSONObject params = new JSONObject(r.params);
        r.json(new JSONObject().put("query", new JSONObject().put("url", "https://api.twitter.com/1.1/geo/" + type + ".json?" + r.exchange.getRequestURI().getRawQuery())
                .put("type", type).put("params", params)).put("result", new JSONObject().put("places", placesJson)));
    }

    private void rateLimitStatus(StandInRequest r) {
        List<String> families = r.get("resources") == null ? null : List.of(r.get("resources").split(","));
        long now = Instant.now().getEpochSecond();
        JSONObject resources = new JSONObject();
        for (Map.Entry<String, Integer> e : LIMITS.entrySet()) {
            String family = e.getKey().split("/")[1];
            if (families != null && !families.contains(family))
                continue;
            long[] c = s.rateCounters.get(r.token + " " + e.getKey());
            boolean live = c != null && c[1] > now;
            JSONObject counter = new JSONObject().put("limit", e.getValue()).put("remaining", live ? c[0] : e.getValue()).put("reset", live ? c[1] : now + 900);
            if (!resources.has(family))
                resources.put(family, new JSONObject());
            resources.getJSONObject(family).put(e.getKey(), counter);
        }
        JSONObject context = r.viewer != null ? new JSONObject().put("access_token", r.token) : new JSONObject().put("application", "app-only");
        r.json(new JSONObject().put("rate_limit_context", context).put("resources", resources));
    }

    // ---------------------------------------------------------------- OAuth 1.0a token endpoints, admin

    private void oauth(StandInRequest r) {
        StandInRequest.Failure invalid = new StandInRequest.Failure(401, 89, "Invalid or expired token.");
        String token = r.token != null ? r.token : r.get("oauth_token");
        switch (r.method + " " + r.path) {
            case "POST /oauth/request_token": {
                // Only the presence of a consumer key is checked, whereas Twitter also validates
                // the key and the request signature.
                if (r.oauth.get("oauth_consumer_key") == null)
                    throw new StandInRequest.Failure(401, 32, "Could not authenticate you.");
                String callback = r.oauth.getOrDefault("oauth_callback", r.params.getOrDefault("oauth_callback", "oob"));
                String requestToken = TwitterStandIn.randomToken(27), secret = TwitterStandIn.randomToken(32);
                s.requestTokens.put(requestToken, new String[] {secret, callback, null, null});
                r.form("oauth_token=" + requestToken + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
                break;
            }
            case "GET /oauth/authorize":
            case "GET /oauth/authenticate": {
                String[] rec = token == null ? null : s.requestTokens.get(token);
                if (rec == null)
                    throw invalid;
                Long userId = r.optLong("user_id");
                // No login or consent page is shown. The verifier is issued at once for the user
                // named by user_id or screen_name, or else the first stored user, whereas Twitter
                // has the signed-in user approve the application first.
                JSONObject user = userId != null ? s.users.get(userId) : r.get("screen_name") != null ? s.userByScreenName(r.get("screen_name"))
                        : s.users.values().stream().findFirst().orElse(null);
                if (user == null)
                    throw new StandInRequest.Failure(404, 50, "User not found.");
                rec[2] = TwitterStandIn.randomToken(32);
                rec[3] = user.getString("id_str");
                String answer = "oauth_token=" + token + "&oauth_verifier=" + rec[2];
                if (!rec[1].equals("oob"))
                    r.exchange.getResponseHeaders().set("Location", rec[1] + (rec[1].contains("?") ? "&" : "?") + answer);
                r.send(rec[1].equals("oob") ? 200 : 302, "text/plain;charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
                break;
            }
            case "POST /oauth/access_token": {
                String[] rec = token == null ? null : s.requestTokens.get(token);
                String verifier = r.oauth.getOrDefault("oauth_verifier", r.get("oauth_verifier"));
                if (rec == null || rec[2] == null || !rec[2].equals(verifier))
                    throw invalid;
                s.requestTokens.remove(token);
                long userId = Long.parseLong(rec[3]);
                // The token secret is generated and returned but not stored anywhere, matching the
                // lack of signature checks in authenticate.
                String access = userId + "-" + TwitterStandIn.randomToken(40), secret = TwitterStandIn.randomToken(45);
                s.tokenUser.put(access, userId);
                r.form("oauth_token=" + access + "&oauth_token_secret=" + secret + "&user_id=" + userId
                        + "&screen_name=" + s.users.get(userId).getString("screen_name"));
                break;
            }
            default:
                break;
        }
    }

    private void admin(StandInRequest r) {
        // The /admin/ endpoints have no Twitter counterpart, and handle passes them no
        // authentication check.
        if (r.method.equals("POST") && r.path.equals("/admin/load")) {
            JSONObject data = r.jsonBody();
            if (data == null)
                throw new StandInRequest.Failure(400, 25, "The body must be a JSON object.");
            r.json(s.load(data));
        } else if (r.method.equals("POST") && r.path.equals("/admin/stream")) {
            s.streamWrite(new String(r.body, StandardCharsets.UTF_8));
            r.noContent();
        }
    }
}
