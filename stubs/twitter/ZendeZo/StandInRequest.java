package ZendeZo;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the Twitter web API stand-in: one HTTP request to it, with its parameters (query string,
 * form body, top-level fields of a JSON body), the OAuth header fields and the caller, and the ways
 * to answer it. Errors are thrown as {@link Failure} and answered in the API's error shape.
 */
final class StandInRequest {

    private static final Pattern OAUTH_FIELD = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");

    /** An API error: HTTP status, error code and message, answered as {"errors":[{"code","message"}]}. */
    static final class Failure extends RuntimeException {
        final int status;
        final int code;

        Failure(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    final HttpExchange exchange;
    final String method;
    final String path;
    final byte[] body;
    final String contentType;
    final Map<String, String> params = new HashMap<>();
    /** Fields of an "Authorization: OAuth ..." header. */
    final Map<String, String> oauth = new HashMap<>();
    /** The access or bearer token sent, or null. */
    String token;
    /** The user of the access token; null for app-only (bearer) or no auth. */
    Long viewer;
    private boolean answered;

    private StandInRequest(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod().toUpperCase();
        path = exchange.getRequestURI().getPath();
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String ct = exchange.getRequestHeaders().getFirst("Content-Type");
        contentType = ct == null ? "" : ct;
        parseForm(exchange.getRequestURI().getRawQuery());
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (contentType.toLowerCase().contains("json") || text.startsWith("{")) {
            JSONObject json = jsonBody();
            for (String key : json == null ? new java.util.HashSet<String>() : json.keySet())
                if (!(json.get(key) instanceof JSONObject) && !(json.get(key) instanceof JSONArray))
                    params.putIfAbsent(key, String.valueOf(json.get(key)));
        } else if (!contentType.toLowerCase().startsWith("multipart/")) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1));
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "OAuth ", 0, 6)) {
            Matcher m = OAUTH_FIELD.matcher(auth.substring(6));
            while (m.find())
                oauth.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
            token = oauth.get("oauth_token");
        } else if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            token = auth.substring(7).trim();
        }
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (!name.isEmpty())
                params.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Entry point of the HTTP context: parses, lets the routes answer, turns failures into errors. */
    static void serve(HttpExchange exchange, StandInRest rest) throws IOException {
        StandInRequest r = null;
        try {
            r = new StandInRequest(exchange);
            rest.handle(r);
            if (!r.answered)
                throw new Failure(404, 34, "Sorry, that page does not exist.");
        } catch (Failure f) {
            if (r != null && !r.answered)
                r.error(f);
        } catch (RuntimeException e) {
            if (r != null && !r.answered)
                r.error(new Failure(500, 131, "Internal error: " + e));
        } finally {
            exchange.close();
        }
    }

    // ---------------------------------------------------------------- parameters

    /** The body as a JSON object, or null when it is not one. */
    JSONObject jsonBody() {
        try {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
    }

    String get(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    String require(String name) {
        String v = get(name);
        if (v == null)
            throw new Failure(400, 25, "Query parameters are missing.");
        return v;
    }

    Long optLong(String name) {
        String v = get(name);
        if (v == null)
            return null;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new Failure(400, 44, name + " parameter is invalid.");
        }
    }

    double requireDouble(String name) {
        try {
            return Double.parseDouble(require(name).trim());
        } catch (NumberFormatException e) {
            throw new Failure(400, 3, "Invalid coordinates.");
        }
    }

    /** count (or the named parameter) clamped to [1, max]; the default when absent or not a number. */
    int count(String name, int def, int max) {
        try {
            String v = get(name);
            return v == null ? def : Math.max(1, Math.min(max, Integer.parseInt(v.trim())));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    boolean flag(String name, boolean def) {
        String v = get(name);
        return v == null ? def : v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("t");
    }

    /** The caller's user; app-only callers get the API's 403. */
    long user() {
        if (viewer == null)
            throw new Failure(403, 220, "Your credentials do not allow access to this resource.");
        return viewer;
    }

    // ---------------------------------------------------------------- answers

    void send(int status, String type, byte[] bytes) {
        try {
            if (type != null)
                exchange.getResponseHeaders().set("Content-Type", type);
            answered = true;
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0)
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
        } catch (IOException e) {
            // the client went away
        }
    }

    void json(int status, Object json) {
        send(status, "application/json;charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    void json(Object json) {
        json(200, json);
    }

    void form(String text) {
        send(200, "text/html;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    void noContent() {
        send(204, null, new byte[0]);
    }

    void error(Failure f) {
        JSONObject error = new JSONObject().put("code", f.code).put("message", f.getMessage());
        json(f.status, new JSONObject().put("errors", new JSONArray().put(error)));
    }

    /** Marks the exchange as answered by a handler that wrote it itself (streams). */
    void answeredDirectly() {
        answered = true;
    }
}
