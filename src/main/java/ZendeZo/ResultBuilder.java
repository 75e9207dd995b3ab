package ZendeZo;

/**
 * Builds a ResultSet for a session: the update count and the JDBC statement (or null) it holds.
 */
public class ResultBuilder {

    private final java.sql.Statement statement;
    private int updateCount = -1;

    /** The session is the one the statement ran on; statement may be null. */
    public ResultBuilder(DbSession session, java.sql.Statement statement) {
        this.statement = statement;
    }

    public ResultBuilder setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
        return this;
    }

    public ResultSet build() {
        return new ResultSet(statement, updateCount);
    }
}
