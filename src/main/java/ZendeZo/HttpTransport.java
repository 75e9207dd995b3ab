package ZendeZo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sends requests to the Twitter API over HttpURLConnection. Parameters go in the query string
 * of GET and DELETE, and as a form in the body of other methods unless the RequestBody has its
 * own content. The Authorization header comes from the ConnectionHelper. With the system
 * property twitter.baseurl set, requests to https://api, stream or upload.twitter.com go to
 * that base URL instead. An answer of status 400 or more throws the API's error.
 */
public class HttpTransport {

    private static final Pattern TWITTER = Pattern.compile("https://(api|stream|upload)\\.twitter\\.com(/.*)?");

    /**
     * Sends the request. Buffered, the whole answer is returned; else the body's listener gets
     * each header, each message as it arrives and onConnectionState(1) when the data pauses or
     * ends, until the answer ends or the body is aborted.
     */
    public HttpWebResponse send(RequestBody body, ConnectionHelper conn, ResultRow settings, String method, String url, Hashtable params,
            CallOperations context, boolean followRedirects, Hashtable headers, boolean buffered) throws OperationException {
        String query = formEncode(params);
        boolean inUrl = method.equals("GET") || method.equals("DELETE") || body.getContent() != null;
        byte[] content = inUrl ? body.getContent() : query.getBytes(StandardCharsets.UTF_8);
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(redirect(url) + (inUrl && !query.isEmpty() ? "?" + query : "")).openConnection();
            c.setRequestMethod(method);
            c.setInstanceFollowRedirects(followRedirects);
            c.setConnectTimeout(conn.getTimeout());
            c.setReadTimeout(conn.getTimeout());
            if (conn.getAuthorization() != null) {
                c.setRequestProperty("Authorization", conn.getAuthorization());
            }
            for (Object name : headers == null ? List.of() : headers.keySet()) {
                c.setRequestProperty((String) name, (String) headers.get(name));
            }
            if (content != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", conn.getContentType());
                try (OutputStream out = c.getOutputStream()) {
                    out.write(content);
                }
            }
            int status = c.getResponseCode();
            String charset = charset(c.getContentType());
            body.opened(c, status, charset);
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            if (buffered || status >= 400) {
                byte[] bytes = in == null ? new byte[0] : in.readAllBytes();
                HttpWebResponse response = new HttpWebResponse(status, bytes, charset);
                if (status >= 400) {
                    throw response.toError();
                }
                return response;
            }
            stream(c, in, body.getListener(), body);
            return new HttpWebResponse(status, new byte[0], charset);
        } catch (IOException e) {
            if (body.isAborted()) {
                return new HttpWebResponse(body.getStatusCode(), new byte[0], body.getEncoding());
            }
            throw ExceptionFactory.create("500", "{0}", StringUtils.getMessage(e));
        } finally {
            if (c != null && (buffered || body.isAborted())) {
                c.disconnect();
            }
        }
    }

    /**
     * Hands the streamed answer to the listener one line-terminated message a call (a message split
     * between reads is joined; a bare CRLF is a keep-alive), and onConnectionState(1) when the data
     * pauses; an abort stops it before the next message, an interrupt ends it with "Interrupted.".
     */
    private void stream(HttpURLConnection c, InputStream in, ResponseHandler listener, RequestBody body) throws IOException, OperationException {
        for (Map.Entry<String, List<String>> header : c.getHeaderFields().entrySet()) {
            if (header.getKey() != null) {
                listener.onContentTypeHeader(header.getKey(), header.getValue().get(0));
            }
        }
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        long offset = 0;
        int n;
        try (InputStream data = in) {
            while (!body.isAborted() && (n = data.read(buffer)) >= 0) {
                if (Thread.currentThread().isInterrupted()) {
                    body.abort();
                    throw new OperationException("500", "Interrupted.");
                }
                for (int i = 0; i < n && !body.isAborted(); i++) {
                    message.write(buffer[i]);
                    if (buffer[i] == '\n') {
                        offset += deliver(listener, offset, message);
                    }
                }
                if (!body.isAborted() && data.available() == 0) {
                    listener.onConnectionState(1);
                }
            }
            if (!body.isAborted() && message.size() > 0) {
                deliver(listener, offset, message);
            }
        }
        listener.onConnectionState(1);
    }

    /** Gives the message to the listener as an array of its exact size and empties it; its length. */
    private static int deliver(ResponseHandler listener, long offset, ByteArrayOutputStream message) {
        byte[] bytes = message.toByteArray();
        message.reset();
        listener.onData(1, offset, bytes.length, bytes);
        return bytes.length;
    }

    /** The URL on the twitter.baseurl system property's server when it is set. */
    static String redirect(String url) {
        String base = System.getProperty("twitter.baseurl");
        Matcher m = TWITTER.matcher(url);
        if (StringUtils.isEmpty(base) || !m.matches()) {
            return url;
        }
        return base.replaceFirst("/+$", "") + StringUtils.ifEmpty(m.group(2), "");
    }

    private static String formEncode(Hashtable params) {
        StringBuilder form = new StringBuilder();
        for (Object name : params == null ? List.of() : params.keySet()) {
            form.append(form.length() == 0 ? "" : "&").append(StringUtils.encodeValue((String) name)).append('=')
                    .append(StringUtils.encodeValue(String.valueOf(params.get(name))));
        }
        return form.toString();
    }

    private static String charset(String contentType) {
        Matcher m = Pattern.compile("charset=\"?([\\w.:-]+)", Pattern.CASE_INSENSITIVE).matcher(StringUtils.ifEmpty(contentType, ""));
        return m.find() ? m.group(1) : "UTF-8";
    }
}
