package ZendeZo;

/**
 * Keeps an open stream's cursor in the state store between statements.
 */
public class StreamIterator {

    public RssBusCursor cursor;
}
