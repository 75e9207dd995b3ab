/*
 * Reads a long-lived Twitter streaming HTTP response and writes each complete, line-terminated
 * JSON message as a record through a RecordWriter. start reads limits, timeouts, element mappings
 * and request parameters from the call context, sets up the request and writer, then calls
 * openStream to send the request, after which chunks of the body arrive through onData. onData
 * decodes each chunk, rejoins messages split across chunks, diverts control messages to
 * handleControlMessage, and aborts on the tweet limit or a timeout. Errors raised inside callbacks
 * are parked in pendingException for start to rethrow, and the writer is flushed when start ends.
 */
package ZendeZo;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Handles streaming API interactions to receive and process tweets
 */
public class StreamClient extends BaseOperation implements PropertyHolder, ExecutableQuery, ResponseHandler {

    // Disconnect codes:
    private static final int DISCONNECT_SHUTDOWN = 1;
    /**
     * Of these disconnect codes, reconnectOnCode reopens the stream only for 1, 4, 7, 10, 11 and
     * 12; the others end the run without a new connection.
     */
    private static final int DISCONNECT_DUPLICATE_STREAM = 2;
    private static final int DISCONNECT_CONTROL_REQUEST = 3;
    private static final int DISCONNECT_STALL = 4;
    private static final int DISCONNECT_NORMAL = 5;
    private static final int DISCONNECT_TOKEN_REVOKED = 6;
    private static final int DISCONNECT_ADMIN_LOGOUT = 7;
    private static final int DISCONNECT_MESSAGE_LIMIT = 9;
    private static final int DISCONNECT_STREAM_EXCEPTION = 10;
    private static final int DISCONNECT_BROKER_STALL = 11;
    private static final int DISCONNECT_SHED_LOAD = 12;

    // Streaming API response types:
    private static final int RESPONSE_TYPE_NONE = 1;
    /**
     * handleControlMessage sets responseType to one of these and logResponse reads it; it keeps
     * the type of the most recent control message.
     */
    private static final int RESPONSE_TYPE_LIMIT = 2;
    private static final int RESPONSE_TYPE_DISCONNECT = 3;
    private static final int RESPONSE_TYPE_SCRUB_GEO = 4;
    private static final int RESPONSE_TYPE_DELETE = 5;

    // HTTP error codes:
    protected static final int HTTP_REQUESTED_RANGE_ERROR = 416;
    protected static final int HTTP_NOT_ACCEPTABLE_ERROR = 406;

    // Streaming API response type:
    private int responseType = RESPONSE_TYPE_NONE;

    // Logging settings:
    private int verbosityLevel = 1;
    private String logFile;

    // Record writer for writing tweet records in batches
    private RecordWriter recordWriter;
    /**
     * A maxTweets of 0 means no limit; tweetCount counts every record written by onData.
     */
    private int maxTweets = 0;
    private int tweetCount = 0;

    // Timing settings:
    private int streamTimeoutMillis = 0;
    private int streamReadMillis;
    private long timeoutStartTime = 0;
    /**
     * lastReadTime is set only in start, so the read-duration check measures time since the run
     * began.
     */
    private long lastReadTime;

    private String connectionId;
    /**
     * firstChunk makes onData put "[" before the first decoded chunk only, opening the array that
     * the written records, each ending in ",", continue.
     */
    private boolean firstChunk = true;
    private boolean skippingControlMessage = false;

    /**
     * Holds the text of a message split across chunks until a chunk ending in a line break
     * completes it.
     */
    private StringBuilder pendingBuffer = new StringBuilder();
    private OperationException pendingException;

    private Hashtable streamParams = new Hashtable();

    private RequestBody requestBody;
    private ConnectionHelper connectionHelper;
    private ResultRow requestContext;

    private ChunkDecoder chunkDecoder = new ChunkDecoder();

    @Override
    public void start(CallOperations ctx) throws OperationException {
        this.context = ctx;

        // An unparsable limit falls back to 0, which disables the tweet limit.
        if (!StringUtils.isEmpty(ctx.getValue("limit")))
            maxTweets = StringUtils.parseInt(ctx.getValue("limit"), 0);

        // Settings are in seconds: a streamtimeout of 30 gives 30000 ms, while zero leaves the
        // idle timeout off.
        if (!StringUtils.isEmpty(ctx.getValue("streamtimeout")))
            streamTimeoutMillis = 1000 * StringUtils.parseInt(ctx.getValue("streamtimeout"), streamTimeoutMillis);

        // A streamreadduration of 0 leaves the total read duration unlimited.
        streamReadMillis = 1000 * StringUtils.parseInt(ctx.getValue("streamreadduration"), 0);

        verbosityLevel = StringUtils.toInt(getSetting("verbosity"));
        logFile = getSetting("logfile");
        connectionId = getKeepAliveConnectionId(ctx);

        Hashtable mappedElements = new Hashtable();
        Hashtable stringConcatElements = new Hashtable();

        // Each mapping key is the prefix plus the configured path, so "/json" and "/user/name"
        // give "/json/user/name".
        String elementPrefix = this.context.getValue("repeatelementpath");
        if (StringUtils.isEmpty(elementPrefix))
            elementPrefix = "/json";

        // Path and name lists are paired by index, and the loop count comes from the path list.
        for (int i = 0; i < this.context.getCount("aggregatexpaths"); i++) {
            stringConcatElements.put(elementPrefix + this.context.getValueAt("aggregatexpaths", i), this.context.getValueAt("aggregatenames", i));
        }

        for (int i = 0; i < this.context.getCount("elementmapxpaths"); i++) {
            mappedElements.put(elementPrefix + this.context.getValueAt("elementmapxpaths", i), this.context.getValueAt("elementmapnames", i));
        }

        for (int i = 0; i < this.context.getCount("parameter:name"); i++) {
            streamParams.put(this.context.getValueAt("parameter:name", i), this.context.getValueAt("parameter:value", i));
        }

        if (!StringUtils.isEmpty(ctx.getValue("streamingfilterlevel"))) {
            streamParams.put("filter_level", ctx.getValue("streamingfilterlevel"));
        }

        this.requestContext = this.context.getInput();
        connectionHelper = new ConnectionHelper(this.requestContext);
        requestBody = new RequestBody(connectionHelper);
        requestBody.setListener(this);

        recordWriter = new RecordWriter(ctx);
        recordWriter.setStrict(false);
        recordWriter.setCaching(false);
        // Records are written in stream mode with a page size from streampagesize, or 50 when it
        // does not parse.
        recordWriter.setPageSize(StringUtils.parseInt(ctx.getValue("streampagesize"), 50));
        recordWriter.setMode(RecordWriter.STREAM_MODE);
        recordWriter.setAggregates(stringConcatElements);
        recordWriter.setElementMap(mappedElements, elementPrefix, true);

        try {
            resetTimeout();
            lastReadTime = streamReadMillis > 0 ? System.currentTimeMillis() : 0;
            openStream();
            // A failure kept by a callback that could not throw ends the run as any other failure.
            if (pendingException != null)
                throw pendingException;

        } catch (Exception ex) {
            // A failure whose message is exactly "Interrupted." ends the run quietly; any other is
            // rethrown as a runtime exception carrying only its message.
            if (!StringUtils.getMessage(ex).equals("Interrupted.")) {
                throw new ConnectorRuntimeException(StringUtils.getMessage(ex));
            }
        } finally {
            // Flushing in finally writes out records still buffered, whether the run ended
            // normally, by abort, or by failure.
            recordWriter.flush();
        }
    }

    /**
     * Resets the tweet stream start time
     */
    private void resetTimeout() {
        // Called at start and after each written record, so the idle timeout counts from the last
        // record; 0 marks it disabled.
        timeoutStartTime = streamTimeoutMillis > 0 ? System.currentTimeMillis() : 0;
    }

    /**
     * Stops the stream when the idle timeout or the read duration has elapsed
     */
    private void checkTimeouts() throws OperationException {
        // Either limit aborts the request: with a 30000 ms timeout, a chunk arriving 31 s after
        // the last record triggers it. The check runs only inside onData, so a stream sending
        // nothing is not aborted here.
        if ((timeoutStartTime > 0 && streamTimeoutMillis > 0 && System.currentTimeMillis() - timeoutStartTime > streamTimeoutMillis) ||
                (System.currentTimeMillis() - lastReadTime > streamReadMillis && streamReadMillis > 0)) {
            this.requestBody.abort();
        }
    }

    /**
     * Returns the connection id when HTTP keep-alive is enabled, otherwise null
     */
    private static String getKeepAliveConnectionId(CallOperations ctx) throws OperationException {
        String ret = null;

        // The id is used only as the log prefix, which shows null when keep-alive is off.
        if (StringUtils.parseBoolean(ctx.getValue("usehttpkeepalive"), false)) {
            ret = ctx.getValue("connectionid");
        }

        return ret;
    }

    /**
     * Opens an HTTP connection to the streaming api
     */
    private void openStream() throws  OperationException {
        checkInterrupted();

        String streamAction = "";
        String requestMethod = "GET";
        String streamName = "public";

        // Any follow, track or locations parameter selects the filter endpoint by POST; otherwise
        // the sample endpoint is used and all collected parameters, filter_level included, are
        // dropped.
        if (streamName.equals("public")) {
            if (streamParams.containsKey("follow") || streamParams.containsKey("track") || streamParams.containsKey("locations")) {
                streamAction = "https://stream.twitter.com/1.1/statuses/filter.json";
                requestMethod = "POST";
            } else {
                streamAction = "https://stream.twitter.com/1.1/statuses/sample.json";
                streamParams.clear();
            }
        } else if (streamName.equals("user")) {
            streamAction = "https://userstream.twitter.com/1.1/user.json";
        } else if (streamName.equals("site")) {
            streamAction = "https://sitestream.twitter.com/1.1/site.json";
        } else {
            throw new OperationException("500", "Invalid stream type.");
        }

        // Open stream connection
        transport.send(this.requestBody, this.connectionHelper, this.requestContext, requestMethod, streamAction, streamParams, this.context, false, null, false);
    }

    /**
     * Logs response
     */
    @Override
    public void logResponse(CallOperations ctx) throws OperationException {
        StringBuilder outString = new StringBuilder();
        ResultRow response = this.context.getOutput();

        // A stream that has seen no control message returns before any logging.
        if (responseType == RESPONSE_TYPE_LIMIT) {
            outString.append("Response: LIMIT, Track =  ").append(response.getValue("track"));
        } else if (responseType == RESPONSE_TYPE_DISCONNECT) {
            outString.append("Response: DISCONNECT, ");
            outString.append(" Code=").append(response.getValue("code"));
            outString.append(" Stream Name=").append(response.getValue("stream_name"));
            outString.append(" Reason=").append(response.getValue("reason"));
            // The reconnect runs whenever a disconnect is seen, regardless of the verbosity level
            // checked below.
            reconnectOnCode(StringUtils.toInt(response.getValue("code")));
        } else if (responseType == RESPONSE_TYPE_SCRUB_GEO) {
            outString.append("Response: SCRUB GEO, ");
            outString.append("User Id=").append(response.getValue("user_id"));
            outString.append("User Id Str=").append(response.getValue("user_id_str"));
            outString.append("Up To Status Id=").append(response.getValue("up_to_status_id"));
            outString.append("Up To Status Id Str=").append(response.getValue("up_to_status_id_str"));
        } else if (responseType == RESPONSE_TYPE_DELETE) {
            outString.append("Response: DELETE, ");
            outString.append("Id=").append(response.getValue("id"));
            outString.append("Id Str=").append(response.getValue("id_str"));
            outString.append("User Id=").append(response.getValue("user_id"));
            outString.append("User Id Str=").append(response.getValue("user_id_str"));
        } else {
            return;
        }

        // Text is built for every control message type, but written to the log file only at
        // verbosity 2 or higher.
        if (verbosityLevel >= 2)
            LogWriter.forFile(logFile).log(verbosityLevel, "[Connection: " + connectionId + "] " + outString.toString());
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public void onBatch(ArrayList<ResultRow> rows) {

    }

    @Override
    public void onErrorCode(int code, String text) {

    }

    @Override
    public void onStatusLine(String version, int code, String text) {

    }

    @Override
    public void onWarning(int code, String text) {

    }

    @Override
    public void onConnectionState(int state) {
        // Once a failure is parked, later callbacks do nothing, so the first error is the one
        // start rethrows.
        if (pendingException != null)
            return;
        // On state 1 buffered records are flushed; a flush error is parked, since this callback
        // cannot throw.
        if (state == 1) {
            try {
                recordWriter.flush();
            } catch (OperationException ex) {
                pendingException = ex;
                return;
            }
        }
    }

    @Override
    public void onFailure(int code, String text) {

    }

    @Override
    public void onContentTypeHeader(String name, String value) {
        // The content type header is handed to the record writer; other headers are ignored.
        if (StringUtils.equalsIgnoreCase(name, "Content-type"))
            recordWriter.setContentType(value);
    }

    @Override
    public void onRequestError(int code, String text, String detail) {

    }

    @Override
    public void onBooleanFlags(String name, boolean[] flags) {

    }

    @Override
    public void onRequestParams(String method, String url, String query, String contentType, String body, boolean streamed) {

    }

    @Override
    public void onRawBody(byte[] body, String contentType, String encoding, String url, boolean[] flags) {

    }

    @Override
    public void onInfo(String text) {

    }

    @Override
    public void onCode(int code) {

    }

    @Override
    public void onTextStatus(String version, int code, String text) {

    }

    public void onResponse(ResultRow response) throws OperationException {

    }

    @Override
    public void onData(int inStatus, long offset, int size, byte[] b) {
        if (pendingException != null)
            return;
        if (inStatus != 1)
            return;

        try {
            checkTimeouts();
            if (b.length == 0) {
                return;
            }
            // An empty chunk or a bare CRLF carries no message and is skipped.
            if (b.length == 2) {
                if (b[0] == '\r' && b[1] == '\n')
                    return;
            }

            String envelope = "";

            chunkDecoder.decode(b);

            if (firstChunk) {
                firstChunk = false;
                envelope = "[" + chunkDecoder.getText();
            } else {
                envelope = chunkDecoder.getText();
            }

            int status = requestBody.getStatusCode();

            // A 406 or 416 status turns the decoded body into an error, which the catch below
            // parks.
            if (status == HTTP_NOT_ACCEPTABLE_ERROR || status == HTTP_REQUESTED_RANGE_ERROR) {
                throw ExceptionFactory.create("" + status, envelope, "");
            }

            // Ignore & skip this control message
            // Continue if chunk is spread across more than one message
            if (skippingControlMessage) {
                // While skipping the tail of a control message, chunks are dropped until one ends
                // in a line break, which marks its end.
                if (envelope.endsWith("\r\n") || envelope.endsWith("\r") || envelope.endsWith("\n")) {
                    skippingControlMessage = false;
                }
                return;
            }

            // Skip and handle this control message; skip the rest of it when it is not yet complete
            if (handleControlMessage(envelope)) {
                // A control message that does not end in this chunk leaves skippingControlMessage
                // set so its remaining chunks are dropped.
                skippingControlMessage = !envelope.endsWith("\r\n") && !envelope.endsWith("\r") && !envelope.endsWith("\n");
                return;
            }

            // Skip this chunk to be joined with others later
            if (!envelope.endsWith("\r\n") && !envelope.endsWith("\r") && !envelope.endsWith("\n")) {
                // Back-to-back objects are split with a comma, so "}{" becomes "},{", before the
                // partial text is buffered.
                envelope = envelope.replace("}{", "},{");
                pendingBuffer.append(envelope);
                return;
            } else {
                // Write the completed record
                envelope = envelope.replace("\r\n", "");
                // A chunk holding only whitespace once CRLF is removed returns here, leaving any
                // buffered text waiting for a later chunk.
                if (envelope.trim().length() == 0)
                    return;

                // A lone character such as a closing "}" is trimmed so surrounding whitespace does
                // not enter the joined JSON.
                if (envelope.trim().length() == 1) {
                    envelope = envelope.trim();
                }

                pendingBuffer.append(envelope);
                // For example, buffered "{"a":1" plus "}" joins to "{"a":1}", which is normalized
                // and given a trailing "," to sit in the array opened by the first chunk.
                envelope = StringUtils.normalizeJson(pendingBuffer.toString().replace("}{", "},{")) + ",";
                pendingBuffer.setLength(0);
                recordWriter.write(envelope);
                tweetCount++;

                // Stop streaming if limit is reached
                if (maxTweets > 0 && tweetCount >= maxTweets) {
                    // With a limit of 5 the request is aborted right after the fifth record is
                    // written.
                    requestBody.abort();
                }

                resetTimeout();
            }
        } catch (OperationException ex) {
            // Parking the error also makes every later chunk return at the top of onData.
            pendingException = ex;
        }
    }

    /**
     * Recognizes the four control message kinds only when the text starts exactly with their key,
     * parses a recognized one with a separate writer under its own path prefix and returns true;
     * data messages return false and leave responseType unchanged.
     */
    private boolean handleControlMessage(String envelope) throws OperationException {
        boolean ret = false;
        String prefix = "";
        RecordWriter rw = new RecordWriter(this.context);
        rw.setListener(this);

        if (envelope.startsWith("{\"disconnect\":{")) {
            prefix = "/json/disconnect";
            responseType = RESPONSE_TYPE_DISCONNECT;
            ret = true;
        } else if (envelope.startsWith("{\"delete\":{")) {
            prefix = "/json/delete/status";
            responseType = RESPONSE_TYPE_DELETE;
            ret = true;
        } else if (envelope.startsWith("{\"limit\":{")) {
            prefix = "/json/limit";
            responseType = RESPONSE_TYPE_LIMIT;
            ret = true;
        } else if (envelope.startsWith("{\"scrub_geo\":{")) {
            prefix = "/json/scrub_geo";
            responseType = RESPONSE_TYPE_SCRUB_GEO;
            ret = true;
        }

        if (ret)
            rw.parse(envelope, prefix);

        return ret;
    }

    /**
     * Reopening runs from inside logResponse and sends a new request with the same collected
     * parameters.
     */
    private void reconnectOnCode(int code) throws OperationException {
        if (code == DISCONNECT_SHUTDOWN || code == DISCONNECT_STALL || code == DISCONNECT_ADMIN_LOGOUT
                || code == DISCONNECT_STREAM_EXCEPTION || code == DISCONNECT_BROKER_STALL || code == DISCONNECT_SHED_LOAD) {
            openStream();
        }
    }
}
