package ZendeZo;

/**
 * Checked stream error carrying the stack information and error details of its source.
 */
public class BaseStreamException extends Exception {

    private final String stackInfo;
    private final ErrorInfo info;

    public BaseStreamException(String message, String stackInfo, ErrorInfo info) {
        super(message);
        this.stackInfo = stackInfo;
        this.info = info;
    }
}
