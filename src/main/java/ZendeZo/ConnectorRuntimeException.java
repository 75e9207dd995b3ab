/*
 * Unchecked connector error made from a message or a cause.
 */
package ZendeZo;

/**
 * Unchecked error of the connector.
 */
public class ConnectorRuntimeException extends RuntimeException {

    public ConnectorRuntimeException(String message) {
        super(message);
    }

    public ConnectorRuntimeException(Throwable cause) {
        // The message comes from the cause.
        super(StringUtils.getMessage(cause), cause);
    }
}
