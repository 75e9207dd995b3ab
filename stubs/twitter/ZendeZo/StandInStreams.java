package ZendeZo;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the Twitter web API stand-in: the streaming endpoints statuses/filter.json and
 * statuses/sample.json. Each connection is answered 200, chunked, one message per write and flush
 * (compact JSON + CRLF), a bare CRLF after each idle second, the last `count` matching stored
 * tweets first and then matching tweets live as they are posted.
 */
final class StandInStreams {

    /** Put in a queue to end that stream. */
    private static final String CLOSE = new String("close");
    private static final List<String> LEVELS = List.of("none", "low", "medium");

    /** One open stream: its caller, its filter and the messages waiting to be written. */
    private static final class Subscriber {
        final long viewer;
        final boolean sample;
        final Set<Long> follow = new HashSet<>();
        final List<String[]> track = new ArrayList<>();
        double[] boxes = new double[0];
        final Set<String> languages = new HashSet<>();
        int level;
        final BlockingQueue<String> queue = new LinkedBlockingQueue<>();

        Subscriber(long viewer, boolean sample) {
            this.viewer = viewer;
            this.sample = sample;
        }
    }

    private final TwitterStandIn s;
    private final List<Subscriber> open = new CopyOnWriteArrayList<>();

    StandInStreams(TwitterStandIn s) {
        this.s = s;
    }

    private static StandInRequest.Failure bad(int status, String message) {
        return new StandInRequest.Failure(status, 0, message);
    }

    /** Reads the filter parameters; 406 for bad ones, 416 for a count out of range. */
    private static Subscriber parse(StandInRequest r, long viewer, boolean sample) {
        // The delimited and stall_warnings parameters are never read, so messages never get the
        // length prefix that delimited=length asks of the real API.
        Subscriber sub = new Subscriber(viewer, sample);
        if (!sample && r.get("follow") == null && r.get("track") == null && r.get("locations") == null)
            throw bad(406, "No filter parameters found. Expect at least one parameter: follow track locations");
        if (!sample && r.get("follow") != null)
            for (String id : r.get("follow").split(",")) {
                if (!id.trim().matches("\\d{1,19}"))
                    throw bad(406, "Parameter follow has unparseable items " + id.trim());
                sub.follow.add(Long.parseLong(id.trim()));
            }
        if (!sample && r.get("track") != null)
            for (String phrase : r.get("track").split(",")) {
                if (phrase.getBytes(StandardCharsets.UTF_8).length > 60)
                    throw bad(406, "Parameter track item index " + sub.track.size() + " too long: " + phrase);
                if (!phrase.isBlank())
                    sub.track.add(phrase.trim().toLowerCase().split("\\s+"));
            }
        if (sub.follow.size() > 5000 || sub.track.size() > 400)
            throw bad(406, "Too many follow or track items.");
        if (!sample && r.get("locations") != null) {
            String[] parts = r.get("locations").split(",");
            try {
                sub.boxes = Arrays.stream(parts).mapToDouble(p -> Double.parseDouble(p.trim())).toArray();
            } catch (NumberFormatException e) {
                throw bad(406, "Parameter locations is not a list of numbers.");
            }
            for (int i = 0; i < sub.boxes.length; i += 4)
                if (i + 3 >= sub.boxes.length || Math.abs(sub.boxes[i]) > 180 || Math.abs(sub.boxes[i + 2]) > 180
                        || Math.abs(sub.boxes[i + 1]) > 90 || Math.abs(sub.boxes[i + 3]) > 90
                        || sub.boxes[i] > sub.boxes[i + 2] || sub.boxes[i + 1] > sub.boxes[i + 3])
                    throw bad(406, "Parameter locations must be bounding boxes of sw_lon,sw_lat,ne_lon,ne_lat.");
        }
        if (r.get("language") != null)
            for (String l : r.get("language").split(","))
                sub.languages.add(l.trim());
        sub.level = LEVELS.indexOf(r.params.getOrDefault("filter_level", "none"));
        if (sub.level < 0)
            throw bad(406, "Parameter filter_level must be none, low or medium.");
        return sub;
    }

    /** Serves one stream until the client goes away, a disconnect is sent or the server stops. */
    void serve(StandInRequest r) throws IOException {
        boolean sample = r.path.endsWith("/sample.json");
        if (sample ? !r.method.equals("GET") : !r.method.equals("GET") && !r.method.equals("POST"))
            return;
        long viewer = r.user();
        Subscriber sub;
        int count;
        try {
            sub = parse(r, viewer, sample);
            try {
                count = r.get("count") == null ? 0 : Integer.parseInt(r.get("count").trim());
            } catch (NumberFormatException e) {
                throw bad(406, "Parameter count must be a number.");
            }
            if (Math.abs(count) > 150000)
                throw bad(416, "Parameter count not in range -150000..150000.");
        } catch (StandInRequest.Failure f) {
            r.send(f.status, "text/plain;charset=utf-8", f.getMessage().getBytes(StandardCharsets.UTF_8));
            return;
        }
        r.exchange.getResponseHeaders().set("Content-Type", "application/json");
        r.exchange.sendResponseHeaders(200, 0);
        r.answeredDirectly();
        synchronized (s) {
            List<JSONObject> backfill = new ArrayList<>();
            for (JSONObject t : s.tweets.descendingMap().values())
                if (backfill.size() < count && matches(sub, t))
                    backfill.add(t);
            Collections.reverse(backfill);
            for (JSONObject t : backfill)
                sub.queue.add(render(sub, t));
            open.add(sub);
        }
        synchronized (this) {
            notifyAll();
        }
        try (OutputStream out = r.exchange.getResponseBody()) {
            while (true) {
                // Each idle second yields a bare CRLF here, whereas the real streaming API spaces
                // its keep-alive newlines about thirty seconds apart.
                String message = sub.queue.poll(1, TimeUnit.SECONDS);
                if (message == CLOSE)
                    break;
                out.write((message == null ? "\r\n" : message).getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            // the client went away, or the server stops
        } finally {
            open.remove(sub);
        }
    }

    private String render(Subscriber sub, JSONObject t) {
        return s.renderTweet(t, sub.viewer, TwitterStandIn.STREAM, true).toString() + "\r\n";
    }

    /** Queues a new tweet on every stream it matches (called under the stand-in's monitor). */
    void publish(JSONObject t) {
        for (Subscriber sub : open)
            if (matches(sub, t))
                sub.queue.add(render(sub, t));
    }

    /** Queues raw text on every open stream, then ends them if asked. */
    void broadcast(String raw, boolean close) {
        for (Subscriber sub : open) {
            sub.queue.add(raw);
            if (close)
                sub.queue.add(CLOSE);
        }
    }

    void closeAll() {
        for (Subscriber sub : open)
            sub.queue.add(CLOSE);
    }

    int count() {
        return open.size();
    }

    synchronized boolean await(int n, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (open.size() < n) {
            long left = end - System.currentTimeMillis();
            if (left <= 0)
                return false;
            wait(left);
        }
        return true;
    }

    /** follow, track or locations (all tweets on sample), then language and filter_level. */
    private boolean matches(Subscriber sub, JSONObject t) {
        JSONObject original = t.has("retweeted_status") ? s.tweets.get(t.getJSONObject("retweeted_status").getLong("id")) : null;
        // On sample.json every tweet counts as a hit here, whereas the real sample stream delivers
        // only a small random share of public tweets.
        boolean hit = sub.sample || sub.follow.contains(TwitterStandIn.userOf(t))
                || !t.isNull("in_reply_to_user_id") && sub.follow.contains(t.getLong("in_reply_to_user_id"))
                || original != null && sub.follow.contains(TwitterStandIn.userOf(original));
        if (!hit && !sub.track.isEmpty()) {
            Set<String> words = words(t);
            if (original != null)
                words.addAll(words(original));
            for (String[] phrase : sub.track)
                hit |= words.containsAll(Arrays.asList(phrase));
        }
        // A tweet without coordinates is tested only by its place's centroid point, whereas the
        // real API checks whether the place's bounding box intersects each box.
        double[] p = point(t);
        for (int i = 0; !hit && p != null && i + 3 < sub.boxes.length; i += 4)
            hit = p[0] >= sub.boxes[i] && p[0] <= sub.boxes[i + 2] && p[1] >= sub.boxes[i + 1] && p[1] <= sub.boxes[i + 3];
        return hit && (sub.languages.isEmpty() || sub.languages.contains(t.optString("lang")))
                && LEVELS.indexOf(t.optString("filter_level", "low")) >= sub.level;
    }

    /** The lower-case words of the text and URLs; #tag, @name and $SYM also without their sign. */
    private static Set<String> words(JSONObject t) {
        StringBuilder text = new StringBuilder(t.getString("full_text"));
        for (Object u : t.getJSONObject("entities").getJSONArray("urls"))
            text.append(' ').append(((JSONObject) u).getString("expanded_url")).append(' ').append(((JSONObject) u).getString("display_url"));
        Set<String> words = new HashSet<>();
        for (String w : text.toString().toLowerCase().split("[^\\p{L}\\p{N}_#@$./:-]+")) {
            w = w.replaceAll("[.:/-]+$", "");
            words.add(w);
            words.add(w.replaceFirst("^[#@$]", ""));
            words.addAll(Arrays.asList(w.split("[^\\p{L}\\p{N}_]+")));
        }
        return words;
    }

    /** The tweet's point as {lon, lat}: its coordinates, else its place's centroid; null if none. */
    static double[] point(JSONObject t) {
        JSONObject c = t.optJSONObject("coordinates");
        JSONObject place = t.optJSONObject("place");
        JSONArray xy = c != null ? c.optJSONArray("coordinates") : place != null ? place.optJSONArray("centroid") : null;
        return xy == null ? null : new double[] {xy.getDouble(0), xy.getDouble(1)};
    }
}
