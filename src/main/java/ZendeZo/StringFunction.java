package ZendeZo;

/**
 * A SQL function over text arguments that gives text.
 */
public abstract class StringFunction {

    public abstract String execute(String[] args) throws ConnectorException;
}
