package ZendeZo;

/**
 * Checked error of the connector; the source names where it came from.
 */
public class ConnectorException extends Exception {

    private final String source;

    public ConnectorException(String source, String message) {
        super(message);
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
