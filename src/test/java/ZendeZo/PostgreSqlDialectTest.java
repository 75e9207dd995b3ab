/*
 * Checks how PostgreSqlDialect parses and renders ALTER TABLE actions, column definitions, primary
 * keys, identifiers and unary minus. Several tests run the rendered SQL on a local PostgreSQL
 * server through pg() and read the result with column(), so they need that server and create and
 * drop their own psd_ tables. Unquoted identifiers are lower-cased and quoted ones kept, which the
 * expected strings depend on. Parse errors and actions that cannot be rendered surface as
 * ConnectorException.
 */
package ZendeZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PostgreSqlDialectTest {

    private final PostgreSqlDialect dialect = new PostgreSqlDialect();

    static Connection pg() throws Exception {
        // Local server, database, user and password are all fixed. Each test that calls this fails
        // when no server is listening there.
        return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/t", "t", "t");
    }

    /** The first column of every row of the query. */
    static List<String> column(Statement st, String sql) throws Exception {
        List<String> values = new ArrayList<String>();
        // getString(1) gives the first column as text, and the ResultSet closes even when a row
        // fails.
        try (ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                values.add(rs.getString(1));
            }
        }
        return values;
    }

    @Test
    public void alterationsParsedAndRenderedChangeThePostgreSqlTable() throws Exception {
        // Each pair is the input action and its expected rendering. ADD gains COLUMN, TYPE becomes
        // SET DATA TYPE, unquoted names are lower-cased and a qualified column keeps only its last
        // part.
        String[][] cases = {
            {"ADD COLUMN \"x\" integer", " ADD COLUMN \"x\" integer"},
            {"ADD y text", " ADD COLUMN \"y\" text"},
            {"ALTER COLUMN Title SET DATA TYPE varchar(255)", " ALTER COLUMN \"title\" SET DATA TYPE varchar(255)"},
            {"ALTER COLUMN c TYPE int", " ALTER COLUMN \"c\" SET DATA TYPE int"},
            {"DROP COLUMN IF EXISTS Old", " DROP COLUMN IF EXISTS \"old\""},
            {"RENAME a TO b", " RENAME COLUMN \"a\" TO \"b\""},
            {"RENAME COLUMN s.t.e TO f", " RENAME COLUMN \"e\" TO \"f\""},
            {"RENAME TO psd_t2", " RENAME TO \"psd_t2\""}};
        try (Connection c = pg(); Statement st = c.createStatement()) {
            // Both names are dropped because a previous run may have ended after the rename to
            // psd_t2.
            st.execute("DROP TABLE IF EXISTS psd_t, psd_t2");
            st.execute("CREATE TABLE psd_t (id integer, title text, c smallint, old text, a text, e text)");
            // Cases run in order on one table. The rename of the table must stay last, because
            // every earlier ALTER names psd_t.
            for (String[] k : cases) {
                String sql = dialect.renderAlteration(dialect.parseAlteration(new TokenIterator(k[0])));
                assertEquals(k[1], sql);
                st.execute("ALTER TABLE psd_t" + sql);
            }
            // old is gone, a and e are now b and f, c changed from smallint to integer, title is
            // now varchar(255), and x and y were added last.
            assertEquals("[id integer, title character varying(255), c integer, b text, f text, x integer, y text]",
                    column(st, "SELECT column_name || ' ' || data_type || coalesce('(' || character_maximum_length || ')', '')"
                            + " FROM information_schema.columns WHERE table_name = 'psd_t2' ORDER BY ordinal_position").toString());
            st.execute("DROP TABLE psd_t2");
        }
        RenameColumnAction rename = (RenameColumnAction) dialect.parseAlteration(new TokenIterator("RENAME COLUMN s.t.a TO b"));
        // Parsing keeps the schema and table of a qualified column even though rendering writes
        // only the column name.
        assertEquals("s", rename.getOldColumn().getTable().getSchema());
        assertEquals("t", rename.getOldColumn().getTable().getName());
        assertEquals("a", rename.getOldColumn().getName());
    }

    @Test
    public void unreadableOrUnrenderableAlterationsAreRefused() throws Exception {
        SqlList<ColumnDefinition> two = new SqlList<ColumnDefinition>();
        two.add(new ColumnDefinition());
        two.add(new ColumnDefinition());
        // An ADD with no column and a DROP with two both fail at render time, because each action
        // must hold exactly one column definition.
        TableAlteration[] bad = {new AddColumnAction(new SqlList<ColumnDefinition>(), false, false), new DropColumnAction(two, false)};
        for (TableAlteration action : bad) {
            try {
                dialect.renderAlteration(action);
                fail();
            } catch (ConnectorException e) {
                assertTrue(e.getMessage().contains("must have one column definition"));
            }
        }
        String[][] cases = {
            {"OWNER TO x", "Expected ADD, ALTER, DROP or RENAME but found 'OWNER'."},
            {"DROP COLUMN IF Old", "Expected EXISTS but found 'Old'."},
            {"RENAME a TO", "Expected a name but found the end of the statement."}};
        for (String[] k : cases) {
            try {
                dialect.parseAlteration(new TokenIterator(k[0]));
                fail(k[0]);
            } catch (ConnectorException e) {
                assertEquals(k[1], e.getMessage());
            }
        }
        // An ALTER COLUMN form the dialect does not handle gives null rather than an error.
        assertNull(dialect.parseAlteration(new TokenIterator("ALTER COLUMN c SET DEFAULT 1")));
    }

    @Test
    public void columnDefinitionsAndPrimaryKeyMakeAPostgreSqlTable() throws Exception {
        // AUTO_INCREMENT on integer renders as serial and IDENTITY on bigint as bigserial. The
        // doubled quote inside "co""de" is kept, and inline PRIMARY KEY clauses move to a separate
        // constraint.
        TokenIterator itr = new TokenIterator("id integer AUTO_INCREMENT PRIMARY KEY, big bigint IDENTITY,"
                + " \"co\"\"de\" varchar(10) DEFAULT 'x' PRIMARY KEY, n numeric(10,2)");
        SqlList<ColumnDefinition> cols = new SqlList<ColumnDefinition>();
        List<String> rendered = new ArrayList<String>();
        do {
            cols.add(dialect.parseColumnDefinition(itr));
            rendered.add(dialect.renderColumnDefinition(cols.get(cols.size() - 1)));
        } while (itr.accept(","));
        assertEquals("[\"id\" serial, \"big\" bigserial, \"co\"\"de\" varchar(10) DEFAULT 'x', \"n\" numeric(10,2)]", rendered.toString());
        String key = dialect.renderPrimaryKey(cols);
        assertEquals("PRIMARY KEY(\"id\", \"co\"\"de\")", key);
        try (Connection c = pg(); Statement st = c.createStatement()) {
            st.execute("DROP TABLE IF EXISTS psd_ddl");
            st.execute("CREATE TABLE psd_ddl (" + String.join(", ", rendered) + ", " + key + ")");
            // Only n is given, so id and big come from their sequences (1 then 2), the quoted
            // column takes its default 'x' and numeric(10,2) shows 1.5 as 1.50.
            st.execute("INSERT INTO psd_ddl (n) VALUES (1.5), (2.25)");
            assertEquals("[1 1 x 1.50, 2 2 x 2.25]", column(st, "SELECT id || ' ' || big || ' ' || \"co\"\"de\" || ' ' || n FROM psd_ddl ORDER BY id").toString());
            st.execute("DROP TABLE psd_ddl");
        }
        // Index 2 is removed before index 0 so the first removal does not shift it. This leaves
        // big and n, neither a key column, so no constraint is rendered.
        cols.remove(2);
        cols.remove(0);
        assertNull(dialect.renderPrimaryKey(cols));
        try {
            // The error is raised when rendering, not when parsing.
            dialect.renderColumnDefinition(dialect.parseColumnDefinition(new TokenIterator("v varchar(5) AUTO_INCREMENT")));
            fail();
        } catch (ConnectorException e) {
            assertEquals("The datatype \"varchar\" does not support auto increment.", e.getMessage());
        }
    }

    @Test
    public void unquotedIdentifiersAreLowerCasedQuotedOnesKept() throws Exception {
        TokenIterator itr = new TokenIterator("Name \"Name\"");
        // Name becomes name, while "Name" keeps its case.
        assertEquals("name", dialect.getIdentifier(itr.next()));
        assertEquals("Name", dialect.getIdentifier(itr.next()));
    }

    @Test
    public void negateRendersAUnaryMinusThatRunsOnPostgreSql() throws Exception {
        // The operand is wrapped in parentheses after the minus, even inside a function call such
        // as ABS.
        String sql = dialect.renderExpression(SqlParser.readOperand(new TokenIterator("-N"), dialect));
        assertEquals("-(\"n\")", sql);
        assertEquals("ABS(-(\"n\"))", dialect.renderExpression(SqlParser.readOperand(new TokenIterator("abs(-n)"), dialect)));
        try (Connection c = pg(); Statement st = c.createStatement()) {
            st.execute("DROP TABLE IF EXISTS psd_neg");
            st.execute("CREATE TABLE psd_neg (n integer)");
            st.execute("INSERT INTO psd_neg VALUES (5)");
            assertEquals("[-5]", column(st, "SELECT " + sql + " FROM psd_neg").toString());
            st.execute("DROP TABLE psd_neg");
        }
    }
}
