package ZendeZo;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * The body of a request and what it learns from the answer: content bytes (none: the parameters
 * go as a form), the handler that reads a streamed answer, the status and encoding of the last
 * answer, and abort, which ends a streamed answer early without an error.
 */
public class RequestBody {

    private final ConnectionHelper connection;
    private byte[] content;
    private ResponseHandler listener;
    private int statusCode;
    private String encoding = "UTF-8";
    private volatile boolean aborted;
    private volatile HttpURLConnection open;

    public RequestBody(ConnectionHelper connection) {
        this.connection = connection;
    }

    public ConnectionHelper getConnection() {
        return connection;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    /** The text as UTF-8 bytes. */
    public void setContent(String content) {
        this.content = content == null ? null : content.getBytes(StandardCharsets.UTF_8);
    }

    public byte[] getContent() {
        return content;
    }

    public void setListener(ResponseHandler listener) {
        this.listener = listener;
    }

    public ResponseHandler getListener() {
        return listener;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The charset of the last answer. */
    public String getEncoding() {
        return encoding;
    }

    /** Ends the answer being read; the request returns normally. */
    public void abort() {
        aborted = true;
        HttpURLConnection c = open;
        if (c != null) {
            c.disconnect();
        }
    }

    public boolean isAborted() {
        return aborted;
    }

    /** Called by the transport when an answer arrives. */
    void opened(HttpURLConnection c, int status, String charset) {
        open = c;
        statusCode = status;
        encoding = charset;
        aborted = false;
    }
}
