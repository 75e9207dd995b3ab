package ZendeZo;

/**
 * Receives the rows of an operation called with a listener, one row at a time.
 */
public interface OperationListener {

    void processRow(ResultRow row) throws RssBusException;
}
