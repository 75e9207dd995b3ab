package ZendeZo;

/**
 * Rows of an operation that runs on while they are read: hasNext waits for the next row, getRow
 * shows it, fetchNext pushes it through the given call operations.
 */
public interface RssBusCursor {

    /** Waits for the next row or the end; past the timeout, an error whose message names the timeout. */
    boolean hasNext() throws RssBusException;

    /** The row hasNext found, still open to changes before fetchNext. */
    ResultRow getRow();

    /** Copies the row into the target's content, pushes it and moves on. */
    void fetchNext(CallOperations target) throws RssBusException;

    /** Seconds hasNext waits for a row; 0 waits until the operation ends. */
    void setTimeout(int seconds);

    /** How many rows are read ahead. */
    void setBatchSize(int size);

    void close();
}
