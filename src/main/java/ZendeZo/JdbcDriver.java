package ZendeZo;

import java.sql.Connection;

/**
 * A JDBC driver as the connection factory hands it out: the driver class it loads and how it
 * connects to a URL.
 */
public interface JdbcDriver {

    String getDriverClassName();

    Connection connect(String url) throws Exception;
}
