package ZendeZo;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * One HTTP response: status, headers, body bytes and the charset its content type names.
 */
public class HttpWebResponse {

    private final int statusCode;
    private final Map<String, List<String>> headers;
    private final byte[] body;
    private final String charset;

    public HttpWebResponse(int statusCode, Map<String, List<String>> headers, byte[] body, String charset) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
        this.charset = charset;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The header's first value, or null. */
    public String getHeader(String name) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (name.equalsIgnoreCase(header.getKey()) && !header.getValue().isEmpty()) {
                return header.getValue().get(0);
            }
        }
        return null;
    }

    public byte[] getBody() {
        return body;
    }

    public String getCharset() {
        return charset;
    }

    /** The body as text in the encoding, else in the response's charset. */
    public String getText(String encoding) {
        return new String(body, Charset.forName(StringUtils.ifEmpty(encoding, charset)));
    }

    /** The API's error for this response: the first errors[].message, else the body text. */
    public OperationException toError() {
        String text = getText(null).trim();
        String message = text.isEmpty() ? "HTTP " + statusCode : text;
        try {
            message = new JSONObject(text).getJSONArray("errors").getJSONObject(0).getString("message");
        } catch (RuntimeException e) {
            // not the API's error shape: the body text stands
        }
        return ExceptionFactory.create(String.valueOf(statusCode), "{0}", message);
    }
}
