package ZendeZo;

/**
 * Error of an operation, with an error code and optional details.
 */
public class OperationException extends RssBusException {

    private String details;

    public OperationException(String code, String message) {
        super(code, message);
    }

    public OperationException(String code, String message, String details) {
        super(code, message);
        this.details = details;
    }

    public String getDetails() {
        return details;
    }
}
