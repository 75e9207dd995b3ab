package ZendeZo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Makes a session's database connections: picks the driver by its class name and keeps the
 * connections it made, so shutdown() closes those still open.
 */
public class ConnectionFactory {

    /** The drivers known by class name; any other class gets a plain BaseDriver. */
    private static final BaseDriver[] DRIVERS = {new MariaDbDriver()};

    private final DbSession session;
    private final List<DbConnection> connections = new ArrayList<DbConnection>();

    public ConnectionFactory(DbSession session) {
        this.session = session;
    }

    /**
     * A connection, not yet open, for the properties providername (driver class),
     * connectionstring (URL) and userconnectionid; the driver comes from driverClass.
     */
    public DbConnection createConnection(String driverClass, Hashtable props) {
        Object id = props.get("userconnectionid");
        DbConnection connection = new DbConnection(
            driverFor(driverClass),
            (String) props.get("connectionstring"),
            id != null ? id.toString() : session.getConnectionId());
        synchronized (connections) {
            connections.add(connection);
        }
        return connection;
    }

    /** Closes every connection made here that is still open. */
    public void shutdown() {
        synchronized (connections) {
            for (DbConnection connection : connections) {
                try {
                    connection.close();
                } catch (Exception e) {
                    // One failing close does not stop the others.
                }
            }
            connections.clear();
        }
    }

    static JdbcDriver driverFor(final String driverClass) {
        for (BaseDriver driver : DRIVERS) {
            if (driver.getDriverClassName().equals(driverClass)) {
                return driver.createDriver();
            }
        }
        return new BaseDriver() {
            public String getDriverClassName() {
                return driverClass;
            }

            protected JdbcDriver createDriver() {
                return driverFor(driverClass);
            }
        };
    }
}
