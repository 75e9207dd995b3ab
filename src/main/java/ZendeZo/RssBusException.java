package ZendeZo;

/**
 * Error raised while a script or an operation runs; the code is the keyword or error code.
 */
public class RssBusException extends ConnectorException {

    public RssBusException(String code, String message) {
        super(code, message);
    }

    public String getCode() {
        return getSource();
    }
}
