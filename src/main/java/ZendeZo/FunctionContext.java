package ZendeZo;

/**
 * What a function is evaluated in: the connection of the statement that calls it.
 */
public class FunctionContext {

    private final ConnectionInfo connection;

    public FunctionContext(ConnectionInfo connection) {
        this.connection = connection;
    }

    public ConnectionInfo getConnection() {
        return connection;
    }
}
