package ZendeZo;

/**
 * What a statement run through the session gave: its update count, and the JDBC statement it
 * came from, closed by close().
 */
public class ResultSet {

    private final java.sql.Statement statement;
    private final int updateCount;

    ResultSet(java.sql.Statement statement, int updateCount) {
        this.statement = statement;
        this.updateCount = updateCount;
    }

    /** The rows the statement changed; -1 when it gave rows or no count. */
    public int getUpdateCount() {
        return updateCount;
    }

    /** Closes the JDBC statement, if any. */
    public void close() throws Exception {
        if (statement != null) {
            statement.close();
        }
    }
}
