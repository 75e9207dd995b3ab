/*
 * Checks that ASYS_ names are replaced in any letter case by resolveTableName's SQL while the rest
 * of each statement stays, that the result runs on PostgreSQL, and how joinQuoted quotes values.
 */
package ZendeZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

public class AbstractSysQueryRewriterTest {

    /** A backend that answers ASYS_TABLES from PostgreSQL's catalog and marks the others. */
    private final AbstractSysQueryRewriter rewriter = new AbstractSysQueryRewriter(null) {
        @Override
        protected String resolveTableName(String query) {
            // Any other query comes back in angle brackets without its 14-character SELECT * FROM
            // prefix, so SELECT * FROM ASYS_VIEWS shows as <ASYS_VIEWS>.
            return query.equals(TABLES_QUERY)
                    ? "SELECT * FROM (SELECT table_name AS tablename FROM information_schema.tables) sys_tables"
                    : "<" + query.substring(14) + ">";
        }
    };

    @Test
    public void sysQueriesAreReplacedInAnyCaseAndRunOnPostgreSql() throws Exception {
        String sql = rewriter.rewriteQuery("select * from asys_tables WHERE TableName = 'psd_sys'");
        assertEquals("SELECT * FROM (SELECT table_name AS tablename FROM information_schema.tables) sys_tables WHERE TableName = 'psd_sys'", sql);
        // Each semicolon-separated statement is rewritten, mixed-case names arrive upper-cased,
        // and other tables stay as written.
        assertEquals("<ASYS_VIEWS>; <ASYS_FOREIGNKEYS>; SELECT * FROM other",
                rewriter.rewriteQuery("SELECT * FROM ASYS_VIEWS; Select * From Asys_ForeignKeys; SELECT * FROM other"));
        try (Connection c = PostgreSqlDialectTest.pg(); Statement st = c.createStatement()) {
            st.execute("DROP TABLE IF EXISTS psd_sys");
            st.execute("CREATE TABLE psd_sys (id integer)");
            // The kept WHERE clause leaves just the new table.
            assertEquals("[psd_sys]", PostgreSqlDialectTest.column(st, sql).toString());
            st.execute("DROP TABLE psd_sys");
        }
    }

    @Test
    public void joinQuotedQuotesEachValue() {
        assertEquals("'a', 'b'", AbstractSysQueryRewriter.joinQuoted(new String[] {"a", "b"}));
        // Empty and null arrays give null.
        assertNull(AbstractSysQueryRewriter.joinQuoted(new String[0]));
        assertNull(AbstractSysQueryRewriter.joinQuoted(null));
    }
}
