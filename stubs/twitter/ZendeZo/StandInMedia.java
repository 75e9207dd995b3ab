/*
 * Imitates the media upload endpoint of the Twitter web API: a single multipart or base64 image
 * upload is stored and finished at once, while INIT, APPEND and FINALIZE build a chunked upload
 * from indexed segments. Each upload is held in memory in the shared media map, locked on the
 * owner object, and its id comes from that owner's id counter.
 */
package ZendeZo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.json.JSONObject;

/**
 * Part of the Twitter web API stand-in: POST /1.1/media/upload.json. An image in one multipart
 * request, or INIT / APPEND (multipart, 204) / FINALIZE for chunked uploads such as video. The
 * bytes are kept (see {@link TwitterStandIn#getMediaBytes}) and media ids attach them to tweets
 * and direct messages.
 */
final class StandInMedia {

    private static final Pattern BOUNDARY = Pattern.compile("boundary\\s*=\\s*\"?([^\";,\\s]+)\"?", Pattern.CASE_INSENSITIVE);
    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("filename\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    /** One uploaded media: its owner, MIME type, declared size and segments by index. */
    static final class Item {
        final long owner;
        final String type;
        final long totalBytes;
        final TreeMap<Integer, byte[]> segments = new TreeMap<>();
        boolean finalized;

        Item(long owner, String type, long totalBytes) {
            this.owner = owner;
            this.type = type;
            this.totalBytes = totalBytes;
        }

        boolean isVideo() {
            return type.startsWith("video/");
        }

        String extension() {
            return type.substring(type.indexOf('/') + 1).replace("jpeg", "jpg");
        }

        byte[] bytes() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (byte[] b : segments.values())
                out.writeBytes(b);
            return out.toByteArray();
        }
    }

    /** One multipart part: its file name (or null) and content. */
    static final class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    private final TwitterStandIn s;

    StandInMedia(TwitterStandIn s) {
        this.s = s;
    }

    private static StandInRequest.Failure invalid(String message) {
        return new StandInRequest.Failure(400, 324, message);
    }

    void serve(StandInRequest r) {
        if (!r.method.equals("POST"))
            return;
        long me = r.user();
        Map<String, Part> parts = r.contentType.toLowerCase().startsWith("multipart/") ? parseMultipart(r.body, r.contentType) : new HashMap<>();
        for (Map.Entry<String, Part> e : parts.entrySet())
            if (e.getValue().filename == null && !e.getKey().equals("media"))
                r.params.putIfAbsent(e.getKey(), new String(e.getValue().data, StandardCharsets.UTF_8).trim());
        byte[] data = parts.containsKey("media") ? parts.get("media").data
                : r.get("media_data") != null ? Base64.getMimeDecoder().decode(r.get("media_data")) : null;
        String command = r.get("command");
        synchronized (s) {
            if (command == null) {
                if (data == null)
                    throw new StandInRequest.Failure(400, 38, "media parameter is missing.");
                Item m = new Item(me, imageType(data), data.length);
                m.segments.put(0, data);
                m.finalized = true;
                long id = s.nextId();
                s.media.put(id, m);
                r.json(describe(id, m));
            } else if (command.equals("INIT")) {
                String type = r.require("media_type");
                long total = r.optLong("total_bytes") == null ? -1 : r.optLong("total_bytes");
                if (total <= 0 || total > 512L * 1024 * 1024 || !type.matches("(image|video)/[\\w.+-]+"))
                    throw invalid("Invalid media_type or total_bytes.");
                long id = s.nextId();
                s.media.put(id, new Item(me, type, total));
                r.json(202, new JSONObject().put("media_id", id).put("media_id_string", Long.toString(id)).put("expires_after_secs", 86399));
            } else if (command.equals("APPEND")) {
                Item m = pending(r, me);
                Long index = r.optLong("segment_index");
                if (index == null || index < 0 || index > 999 || data == null)
                    throw invalid("Invalid segment_index or missing media.");
                m.segments.put(index.intValue(), data);
                r.noContent();
            } else if (command.equals("FINALIZE")) {
                Item m = pending(r, me);
                long sum = m.segments.values().stream().mapToLong(b -> b.length).sum();
                if (sum != m.totalBytes)
                    throw invalid("Segments do not add up to provided total file size.");
                m.finalized = true;
                r.json(describe(r.optLong("media_id"), m));
            } else {
                throw invalid("Invalid command " + command + ".");
            }
        }
    }

    /** The unfinished upload named by media_id, of this caller; 400 otherwise. */
    private Item pending(StandInRequest r, long me) {
        Long id = r.optLong("media_id");
        Item m = id == null ? null : s.media.get(id);
        if (m == null || m.owner != me || m.finalized)
            throw invalid("Invalid or expired media_id.");
        return m;
    }

    private static JSONObject describe(long id, Item m) {
        JSONObject out = new JSONObject().put("media_id", id).put("media_id_string", Long.toString(id))
                .put("size", m.totalBytes).put("expires_after_secs", 86400);
        if (m.isVideo())
            return out.put("video", new JSONObject().put("video_type", m.type));
        int w = 0, h = 0;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(m.bytes()));
            if (image != null) {
                w = image.getWidth();
                h = image.getHeight();
            }
        } catch (Exception e) {
            // a format ImageIO cannot read (WEBP): no dimensions
        }
        return out.put("image", new JSONObject().put("image_type", m.type).put("w", w).put("h", h));
    }

    /** The image type from the leading bytes (PNG, JPEG, GIF, WEBP); 400 for anything else. */
    private static String imageType(byte[] b) {
        String head = new String(b, 0, Math.min(b.length, 12), StandardCharsets.ISO_8859_1);
        if (head.startsWith("\u0089PNG"))
            return "image/png";
        if (head.startsWith("\u00ff\u00d8\u00ff"))
            return "image/jpeg";
        if (head.startsWith("GIF8"))
            return "image/gif";
        if (head.startsWith("RIFF") && head.length() == 12 && head.endsWith("WEBP"))
            return "image/webp";
        throw invalid("media type unrecognized.");
    }

    /**
     * Splits a multipart/form-data body into its parts by name. The boundary may be written with
     * spaces around '=' and the body may start with a CRLF before the first delimiter.
     */
    static Map<String, Part> parseMultipart(byte[] body, String contentType) {
        Matcher bm = BOUNDARY.matcher(contentType);
        if (!bm.find())
            throw new StandInRequest.Failure(400, 38, "The multipart boundary is missing.");
        byte[] delimiter = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            pos += delimiter.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-')
                return parts;
            int headersStart = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), pos) + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart - 2);
            int end = headersEnd < 0 ? -1 : indexOf(body, next, headersEnd + 4);
            if (headersStart < 2 || end < 0)
                break;
            String headers = new String(body, headersStart, Math.max(0, headersEnd - headersStart), StandardCharsets.UTF_8);
            Matcher name = NAME.matcher(headers), filename = FILENAME.matcher(headers);
            if (name.find())
                parts.put(name.group(1), new Part(filename.find() ? filename.group(1) : null, java.util.Arrays.copyOfRange(body, headersEnd + 4, end)));
            pos = end + 2;
        }
        throw new StandInRequest.Failure(400, 38, "The multipart body is malformed.");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
