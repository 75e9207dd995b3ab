/*
 * Tests how CacheConnector picks its cache driver, connection string and query-cache size from
 * session properties, and the connections it opens. Sessions are built from name and value pairs;
 * validate reports each refused setting as an OperationException with code ConnectionException.
 * Derby is the default driver, with its database under CacheLocation; the query cache and writer
 * open SQLite connections, and a MariaDB session goes through ConnectionFactory.
 */
package ZendeZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CacheConnectorTest {

    static final String DERBY = "org.apache.derby.jdbc.EmbeddedDriver";

    static {
        // Set in a static block so Derby's error log goes under target before any test starts
        // Derby.
        System.setProperty("derby.stream.error.file", "target/derby.log");
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A session with the given name, value pairs as its properties. */
    static DbSession session(String... pairs) {
        Properties props = new Properties();
        // Expects an even count: pairs are read two at a time, and a trailing name without a value
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            props.setProperty(pairs[i], pairs[i + 1]);
        }
        return new DbSession(props);
    }

    static void assertRefused(CacheConnector connector, String message) {
        try {
            connector.validate();
            fail("validate passed");
        } catch (Exception e) {
            // fail throws an AssertionError, which catch Exception does not take, so a validate
            // that passes fails the test.
            assertEquals("ConnectionException", ((OperationException) e).getCode());
            assertEquals(message, e.getMessage());
        }
    }

    /** Runs a query and gives the first column of its first row. */
    static String first(Connection connection, String sql) throws Exception {
        try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    public void validateChecksDriverConnectionAndQueryCache() throws Exception {
        CacheConnector plain = new CacheConnector(session());
        // With no properties the driver is Derby and, after validate, the query cache size is -1.
        assertEquals(DERBY, plain.getCacheDriver());
        plain.validate();
        assertEquals(-1, plain.getQueryCache());

        // A driver named through CacheDriver or CacheProvider, without CacheConnection, is
        // refused.
        assertRefused(new CacheConnector(session("CacheDriver", "org.sqlite.JDBC")),
            "The Cache Connection property was not set.");
        CacheConnector provider = new CacheConnector(session("CacheProvider", "org.sqlite.JDBC"));
        assertEquals("org.sqlite.JDBC", provider.getCacheDriver());
        assertRefused(provider, "The Cache Connection property was not set.");

        // The property name matches in any letter case; a value with a unit such as 5MB is
        // refused.
        CacheConnector sized = new CacheConnector(session("querycache", "500"));
        sized.validate();
        assertEquals(500, sized.getQueryCache());
        assertRefused(new CacheConnector(session("QueryCache", "5MB")),
            "The QueryCache property requires a numeric value.");
    }

    @Test
    public void connectionStringOpensDerbyInCacheLocation() throws Exception {
        File dir = new File(tmp.getRoot(), "c");
        DbSession session = session("CacheLocation", dir.getPath());
        String url = new CacheConnector(session).getCacheConnectionString();
        // The Derby URL takes the canonical path of a cache folder inside CacheLocation plus
        // create=true, which makes Derby create the database on first connect, as
        // service.properties shows.
        assertEquals("jdbc:derby:" + new File(dir, "cache").getCanonicalPath() + ";create=true", url);
        try {
            assertEquals("Apache Derby", session.getProductName());
            assertTrue(new File(dir, "cache/service.properties").isFile());
        } finally {
            session.close();
        }

        String vm = System.getProperty("java.vm.name");
        // Under a VM named Dalvik an empty CacheLocation gives just cache.db; the previous value
        // is put back in finally.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            assertEquals("cache.db", new CacheConnector(session("CacheLocation", "")).getCacheConnectionString());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        // An explicit CacheConnection wins over CacheLocation; an SQLite driver with no
        // CacheConnection gives null.
        assertEquals("jdbc:derby:memory:x", new CacheConnector(
            session("CacheConnection", "jdbc:derby:memory:x", "CacheLocation", dir.getPath())).getCacheConnectionString());
        assertNull(new CacheConnector(session("CacheDriver", "org.sqlite.JDBC")).getCacheConnectionString());
    }

    @Test
    public void queryCacheAndWriterOpenSqlite() throws Exception {
        File dir = new File(tmp.getRoot(), "c");
        CacheConnector connector = new CacheConnector(session("CacheLocation", dir.getPath()));
        // false gives null here; true opens the query cache as in-memory SQLite.
        assertNull(connector.getCacheConnection(false));
        Connection query = connector.getCacheConnection(true).getConnection().getJdbcConnection();
        assertEquals("SQLite", query.getMetaData().getDatabaseProductName());
        assertEquals("jdbc:sqlite::memory:", query.getMetaData().getURL());

        Connection writer = connector.getCacheWriter().getConnection().getJdbcConnection();
        try (Statement st = writer.createStatement()) {
            st.executeUpdate("CREATE TABLE cache_w (id integer, title varchar(20))");
            st.executeUpdate("INSERT INTO cache_w VALUES (1, 'Pen')");
        }
        assertEquals("Pen", first(writer, "SELECT title FROM cache_w WHERE id = 1"));
        // The writer keeps its data in cache.db under CacheLocation, which is non-empty after the
        // insert.
        assertTrue(new File(dir, "cache.db").length() > 0);

        // close shuts both connections it handed out.
        connector.close();
        assertTrue(query.isClosed());
        assertTrue(writer.isClosed());

        File file = new File(tmp.getRoot(), "q.db");
        // QueryCacheLocation puts the query cache in the given file instead of memory.
        CacheConnector located = new CacheConnector(session("QueryCacheLocation", file.getPath()));
        located.getCacheConnection(true).getConnection().getJdbcConnection().createStatement()
            .executeUpdate("CREATE TABLE cache_q (id integer)");
        located.close();
        assertTrue(file.length() > 0);
    }

    @Test
    public void mariaDbCacheThroughConnectionFactory() throws Exception {
        DbSession session = session("CacheDriver", "org.mariadb.jdbc.Driver",
            "CacheConnection", "jdbc:mariadb://127.0.0.1:3306/t?user=t&password=t");
        try {
            DbConnection db = session.getDatabase();
            assertTrue(db.getDriver() instanceof MariaDbDriver);
            assertEquals("1", first(db.getJdbcConnection(), "SELECT 1"));
            assertEquals("MariaDB", session.getProductName());
        } finally {
            session.close();
        }
        MariaDbDriver driver = new MariaDbDriver();
        // Each createDriver call builds a new instance, and driverFor gives a BaseDriver for the
        // SQLite class name.
        assertNotSame(driver.createDriver(), driver.createDriver());
        assertTrue(ConnectionFactory.driverFor("org.sqlite.JDBC") instanceof BaseDriver);
    }
}
