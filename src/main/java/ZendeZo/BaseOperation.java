package ZendeZo;

/**
 * The common part of an operation that calls the Twitter API: its call context, the HTTP
 * transport, its settings (the operation's input) and the reading of JSON answers.
 */
public abstract class BaseOperation implements ExecutableQuery {

    protected CallOperations callContext;
    protected CallOperations context;
    protected HttpTransport transport = new HttpTransport();

    @Override
    public void execute(CallOperations ctx) throws ConnectorException {
        callContext = ctx;
        start(ctx);
    }

    public void start(CallOperations ctx) throws OperationException {
    }

    /** The setting of that name from the operation's input, or null. */
    protected String getSetting(String name) throws OperationException {
        return callContext.getValue(name);
    }

    /** Throws "Interrupted." once the thread running the operation is interrupted. */
    protected void checkInterrupted() throws OperationException {
        if (Thread.currentThread().isInterrupted()) {
            throw new OperationException("500", "Interrupted.");
        }
    }

    /** Clears the current row, so a request's answer starts on an empty row. */
    protected void prepareRequest() {
        callContext.getCurrentRow().clear("*");
    }

    /**
     * Reads a JSON answer: each record at repeatPath (/json is the answer itself) goes into the
     * current row and the handler collects what it needs from there. An answer that is not 2xx
     * throws the API's error; an empty one gives nothing.
     */
    protected void processResponse(HttpWebResponse response, String repeatPath, String encoding, ResponseHandler handler) throws ConnectorException {
        if (response.getStatusCode() / 100 != 2) {
            throw response.toError();
        }
        String text = response.getText(encoding);
        if (text.trim().isEmpty()) {
            return;
        }
        RecordWriter writer = new RecordWriter(callContext);
        for (Object record : RecordWriter.records(RecordWriter.parseJson(text), repeatPath)) {
            writer.fill(callContext.getCurrentRow(), record);
            handler.collectMediaId(callContext);
        }
    }
}
