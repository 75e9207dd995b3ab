package ZendeZo;

/**
 * An operation: it reads its input and pushes its rows through the call operations it is given.
 */
public interface ExecutableQuery {

    void execute(CallOperations context) throws ConnectorException;
}
