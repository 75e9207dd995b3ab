package ZendeZo;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Base of the drivers the connection factory picks by class name: loads the driver class and
 * connects through DriverManager.
 */
abstract class BaseDriver implements JdbcDriver {

    public abstract String getDriverClassName();

    /** A new driver of this kind. */
    protected abstract JdbcDriver createDriver();

    public Connection connect(String url) throws Exception {
        Class.forName(getDriverClassName());
        return DriverManager.getConnection(url);
    }
}
