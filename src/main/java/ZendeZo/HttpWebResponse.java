package ZendeZo;

import java.nio.charset.Charset;
import org.json.JSONObject;

/**
 * One HTTP response: status, body bytes and the charset its content type names.
 */
public class HttpWebResponse {

    private final int statusCode;
    private final byte[] body;
    private final String charset;

    public HttpWebResponse(int statusCode, byte[] body, String charset) {
        this.statusCode = statusCode;
        this.body = body;
        this.charset = charset;
    }

    public int getStatusCode() {
        return statusCode;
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
