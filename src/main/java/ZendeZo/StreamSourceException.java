package ZendeZo;

/**
 * Stream exception created from a message and error details
 */
final class StreamSourceException extends BaseStreamException {

    /**
     * Always passes null as the first base argument. Only stack info and details are kept.
     */
    public StreamSourceException(String stackInfo, ErrorInfo info) {
        super(null, stackInfo, info);
    }
}
