package ZendeZo;

/**
 * A cache database connection: the query cache, or the writer's file.
 */
public class CacheConnection {

    private DbConnection connection;

    public DbConnection getConnection() {
        return connection;
    }

    public void setConnection(DbConnection connection) {
        this.connection = connection;
    }
}
