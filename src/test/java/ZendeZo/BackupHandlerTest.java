/*
 * Tests the drop step of AbstractBackupHandler and the column metadata of DbSession on a
 * PostgreSQL cache database, where setUp recreates cache_orders with one row before each test. The
 * handler under test copies the table with CREATE TABLE AS under the name toBackupTableName gives,
 * so dropBackupTable has a real table to remove.
 */
package ZendeZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BackupHandlerTest {

    private DbSession session;
    private Connection db;

    @Before
    public void setUp() throws Exception {
        session = CacheConnectorTest.session("CacheDriver", "org.postgresql.Driver",
            "CacheConnection", "jdbc:postgresql://127.0.0.1:5432/t?user=t&password=t");
        db = session.getDatabase().getJdbcConnection();
        try (Statement st = db.createStatement()) {
            st.executeUpdate("DROP TABLE IF EXISTS cache_orders");
            st.executeUpdate("CREATE TABLE cache_orders (id serial PRIMARY KEY, title varchar(20))");
            st.executeUpdate("INSERT INTO cache_orders (title) VALUES ('Pen')");
        }
    }

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    /**
     * True when JDBC metadata lists the table in the public schema.
     */
    private boolean exists(String table) throws Exception {
        try (ResultSet rs = db.getMetaData().getTables(null, "public", table, null)) {
            return rs.next();
        }
    }

    @Test
    public void dropBackupTableDropsOnlyWhenAskedAndLogsFailure() throws Exception {
        StringBuilder log = new StringBuilder();
        AbstractBackupHandler handler = new AbstractBackupHandler(session.getDatabase(), new DiagnosticLogger(log)) {
            public void backup(ColumnMeta meta) throws Exception {
                try (Statement st = db.createStatement()) {
                    st.executeUpdate("CREATE TABLE \"" + toBackupTableName(meta).getTableName()
                        + "\" AS SELECT * FROM " + meta.getTableName());
                }
            }

            public void restore(ColumnMeta meta) {
            }
        };
        ColumnMeta meta = new ColumnMeta(null, "public", "cache_orders");
        String backup = AbstractBackupHandler.toBackupTableName(meta).getTableName();
        // Clears a copy left by an earlier run, which would make CREATE TABLE AS fail.
        try (Statement st = db.createStatement()) {
            st.executeUpdate("DROP TABLE IF EXISTS \"" + backup + "\"");
        }
        assertFalse(handler.isStepEnabled(AbstractBackupHandler.FLAG_DROP_BACKUP));
        handler.backup(meta);
        // FLAG_DROP_BACKUP is off, so this drop leaves the copy in place.
        handler.dropBackupTable(meta);
        assertTrue(exists(backup));

        handler.stepFlags |= AbstractBackupHandler.FLAG_DROP_BACKUP;
        handler.dropBackupTable(meta);
        assertFalse(exists(backup));
        // A successful drop clears FLAG_DROP_BACKUP, leaving only FLAG_BACKUP, and logs nothing.
        assertEquals(AbstractBackupHandler.FLAG_BACKUP, handler.stepFlags);
        assertEquals("", log.toString());

        // The copy is already gone, so this drop fails: the error is logged with the session's
        // connection id and the flag stays set.
        handler.stepFlags |= AbstractBackupHandler.FLAG_DROP_BACKUP;
        handler.dropBackupTable(meta);
        assertTrue(log.toString(), log.toString().contains("[" + session.getConnectionId()
            + "|Q-Id]\t[SQL |Transc] Unable to drop the backup table of 'public.cache_orders'. Error: "));
        assertTrue(handler.isStepEnabled(AbstractBackupHandler.FLAG_DROP_BACKUP));
    }

    @Test
    public void columnsComeFromDatabaseMetadata() throws Exception {
        // Columns come back in table order, id first.
        Column[] columns = session.getColumns(null, "public", "cache_orders");
        assertEquals(2, columns.length);
        assertEquals("id", columns[0].getName());
        // The serial id reports auto-increment; a missing table gives an empty array rather than
        // an error.
        assertTrue(columns[0].isAutoIncrement());
        assertFalse(columns[1].isAutoIncrement());
        assertEquals(0, session.getColumns(null, "public", "cache_none").length);
    }
}
