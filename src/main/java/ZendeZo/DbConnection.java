package ZendeZo;

import java.sql.Connection;

/**
 * One JDBC connection to a database URL through a driver; it connects on open().
 */
public class DbConnection {

    private final JdbcDriver driver;
    private final String url;
    private final String connectionId;
    private Connection connection;

    public DbConnection(JdbcDriver driver, String url, String connectionId) {
        this.driver = driver;
        this.url = url;
        this.connectionId = connectionId;
    }

    /** Connects unless already connected. */
    public void open() throws Exception {
        if (connection == null) {
            connection = driver.connect(url);
        }
    }

    /** Closes the JDBC connection, if open; open() connects again. */
    public void close() throws Exception {
        if (connection != null) {
            Connection c = connection;
            connection = null;
            c.close();
        }
    }

    /** The JDBC connection, opened first when needed. */
    public Connection getJdbcConnection() throws Exception {
        open();
        return connection;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public JdbcDriver getDriver() {
        return driver;
    }
}
