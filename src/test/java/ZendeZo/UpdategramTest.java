/*
 * Runs updategrams, XML roots holding updg:sync blocks of before/after pairs, against a PostgreSQL
 * server and a SQLite file at once, and checks the result by dumping the seeded ug_orders table.
 * Each run goes through a QueryContext placed in the static ServiceLocator before
 * UpdategramCommand executes, so tearDown must clear it and close whatever sessions the test
 * opened. The later tests check single parts of the same path: how parsed statements render in a
 * dialect, how @name markers are bound, the scope-identity function and the sync status system
 * table.
 */
package ZendeZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpdategramTest {

    /**
     * A fixed local server with database t; every test that calls sessions() or opens pg needs it
     * running.
     */
    static final String PG = "jdbc:postgresql://127.0.0.1:5432/t?user=t&password=t";

    /**
     * Gives each test fresh SQLite database files, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept in fields so tearDown can close them; a test that opens only one session leaves the
     * other null.
     */
    private DbSession pg;
    private DbSession lite;

    @After
    public void tearDown() throws Exception {
        // run() stores the updategram through the static ServiceLocator, so resetting it keeps one
        // test's text from reaching the next.
        ServiceLocator.setQueryContext(null);
        for (DbSession s : new DbSession[] {pg, lite}) {
            // Null when the test never opened that session or failed before opening it.
            if (s != null) {
                s.close();
            }
        }
    }

    /** A PostgreSQL and a SQLite session, extra properties on both, each with ug_orders holding 1 a, 2 b. */
    private DbSession[] sessions(String... extra) throws Exception {
        // Flat name/value pairs for CacheConnectorTest.session, so any extra must also come in
        // pairs.
        String[] p = {"CacheDriver", "org.postgresql.Driver", "CacheConnection", PG};
        String[] l = {"CacheDriver", "org.sqlite.JDBC", "CacheConnection", "jdbc:sqlite:" + tmp.newFile("c.db")};
        pg = CacheConnectorTest.session(concat(p, extra));
        lite = CacheConnectorTest.session(concat(l, extra));
        for (DbSession s : new DbSession[] {pg, lite}) {
            // Dropping first makes the long-lived PostgreSQL database start each test from the
            // same two rows; done stays NULL, which rows() prints as not done.
            sql(s, "DROP TABLE IF EXISTS ug_orders", "CREATE TABLE ug_orders (id bigint PRIMARY KEY, title varchar(20), done boolean)",
                "INSERT INTO ug_orders (id, title) VALUES (1, 'a'), (2, 'b')");
        }
        return new DbSession[] {pg, lite};
    }

    private static String[] concat(String[] a, String[] b) {
        // copyOf pads with nulls to the joined length (4 + 2 = 6 for one extra pair), and
        // arraycopy then fills the tail.
        String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    static void sql(DbSession s, String... statements) throws Exception {
        // Works on the session's raw JDBC connection, so setup and checks do not go through the
        // updategram code under test.
        try (Statement st = s.getDatabase().getJdbcConnection().createStatement()) {
            for (String q : statements) {
                st.executeUpdate(q);
            }
        }
    }

    private static String rows(DbSession s) throws Exception {
        StringBuilder out = new StringBuilder();
        try (Statement st = s.getDatabase().getJdbcConnection().createStatement();
             java.sql.ResultSet rs = st.executeQuery("SELECT id, title, done FROM ug_orders ORDER BY id")) {
            while (rs.next()) {
                // Each row becomes "id title" plus " done" and a ';', e.g. "1 a;2 b;"; getBoolean
                // returns false for a NULL done.
                out.append(rs.getLong(1)).append(' ').append(rs.getString(2)).append(rs.getBoolean(3) ? " done" : "").append(';');
            }
        }
        return out.toString();
    }

    private static int run(DbSession s, String updategram) throws Exception {
        ServiceLocator.setQueryContext(new QueryContext(updategram));
        // The count is the total over all blocks: 3 for one insert block plus one block of two
        // updates.
        return new UpdategramCommand().execute(s).getUpdateCount();
    }

    private static String sync(String... pairs) {
        return "<updg:sync>" + String.join("", pairs) + "</updg:sync>";
    }

    private static String gram(String... syncs) {
        return "<root>" + String.join("", syncs) + "</root>";
    }

    /**
     * A null side is left out entirely, but an empty string still writes an empty element; the
     * tests use an empty after to ask for a delete.
     */
    private static String pair(String before, String after) {
        return (before == null ? "" : "<updg:before>" + before + "</updg:before>")
            + (after == null ? "" : "<updg:after>" + after + "</updg:after>");
    }

    @Test
    public void insertBlockAndTwoRowUpdateBlockCountThree() throws Exception {
        // The first block starts with a bare updg:before and then has an after-only pair, an
        // insert; 3000000000 is above the int range, so the id must keep its full bigint value,
        // and done="1" must read back as true.
        String text = gram(sync("<updg:before/>" + pair(null, "<ug_orders id=\"3000000000\" title=\"Pen\" done=\"1\"/>")),
            sync(pair("<ug_orders id=\"1\"/>", "<ug_orders title=\"Ink\"/>"), pair("<ug_orders id=\"2\"/>", "<ug_orders title=\"Cap\"/>")));
        for (DbSession s : sessions()) {
            assertEquals(3, run(s, text));
            assertEquals("1 Ink;2 Cap;3000000000 Pen done;", rows(s));
        }
    }

    @Test
    public void batchBlockRunsOnceAndBeforeOnlyDeletes() throws Exception {
        // A batched block before a single-statement block must not run again with the later block.
        String text = gram(sync(pair("<ug_orders id=\"1\"/>", "<ug_orders title=\"Ink\"/>"), pair("<ug_orders id=\"2\"/>", "")),
            sync(pair(null, "<ug_orders id=\"3\" title=\"Pen\"/>")));
        for (DbSession s : sessions()) {
            // 3 = one update, one delete (row 2 is gone) and one insert; a second run of the first
            // block would change that count.
            assertEquals(3, run(s, text));
            assertEquals("1 Ink;3 Pen;", rows(s));
        }
    }

    @Test
    public void failingStatementsAreCollectedAfterAllBlocksRan() throws Exception {
        // Block 1 inserts an existing id 1 and block 2 an existing id 2, so both fail, yet block 3
        // still runs and block 2's update of row 1 still lands, as the expected rows show.
        String text = gram(sync(pair(null, "<ug_orders id=\"1\" title=\"dup\"/>")),
            sync(pair(null, "<ug_orders id=\"2\" title=\"dup\"/>"), pair("<ug_orders id=\"1\"/>", "<ug_orders title=\"Ink\"/>")),
            sync(pair(null, "<ug_orders id=\"3\" title=\"Pen\"/>")));
        for (DbSession s : sessions()) {
            try {
                run(s, text);
                fail("no error");
            } catch (OperationException e) {
                // (?s) lets .+ cross lines: the message holds one line per failed block, numbered
                // from 1.
                assertEquals(true, e.getMessage().matches("(?s)Updategrams error: Sync\\[1\\]: .+\nSync\\[2\\]: .+"));
            }
            assertEquals("1 Ink;2 b;3 Pen;", rows(s));
        }
    }

    @Test
    public void multipleSyncsRefusedWhenDisabled() throws Exception {
        String block = sync(pair(null, "<ug_orders id=\"3\" title=\"Pen\"/>"));
        for (DbSession s : sessions("EnableMultipleSyncs", "false")) {
            try {
                // The later single-block run still inserts id 3 without a duplicate error, which
                // shows the refused run inserted nothing.
                run(s, gram(block, block));
                fail("no error");
            } catch (OperationException e) {
                assertEquals("Multiple sync blocks were detected but EnableMultipleSyncs was set to false.", e.getMessage());
            }
            assertEquals(1, run(s, gram(block)));
        }
    }

    @Test
    public void statementsRenderInTheDialect() throws Exception {
        // Nothing is executed, so the table orders need not exist; the SQLite session only feeds
        // the parser, while rendering uses the PostgreSQL dialect, which quotes names.
        SyncBlock block = new UpdategramParser(gram(sync(pair(null, "<orders id=\"3\" title=\"Pen\"/>"),
            pair("<orders id=\"1\"/>", "<orders title=\"Ink\"/>"), pair("<orders id=\"2\"/>", ""))), sessions()[1])
            .getSyncBlocks()[0];
        SqlDialect dialect = new PostgreSqlDialect();
        assertEquals("INSERT INTO \"orders\" (\"id\", \"title\") VALUES (@id, @title)", block.getStatement(0).toSql(dialect));
        // Columns from before become the WHERE key with a k_ prefix on the marker, and columns
        // from after become the SET list.
        assertEquals("UPDATE \"orders\" SET \"title\" = @title WHERE \"id\" = @k_id", block.getStatement(1).toSql(dialect));
        // getText gives the unquoted text, unlike toSql.
        assertEquals("DELETE FROM orders WHERE id = @k_id", block.getStatement(2).getText());
        // Index 1 is the key marker, after title at index 0, and it takes its value "1" from the
        // before element.
        SyncParam p = block.getStatement(1).parameters.get(1);
        assertEquals("k_id 1", p.name + " " + p.value);
    }

    @Test
    public void markersBindByNameOutsideQuotes() throws Exception {
        DbSession s = sessions()[1];
        ParameterList params = new ParameterList();
        params.add(new Parameter("t", "x"));
        params.add(new Parameter("id", 2));
        // The quoted '@id' stays literal while @t is bound at both of its places, so row 2's title
        // becomes x, '@id', x joined by ||: "x@idx".
        new QueryBuilder().create(s, 1, "UPDATE ug_orders SET title = @t || '@id' || @t WHERE id = @id").execute(params).close();
        assertEquals("1 a;2 x@idx;", rows(s));
        // Drops the id parameter, so the DELETE below has a marker with no value.
        params.remove(1);
        try {
            new QueryBuilder().create(s, 1, "DELETE FROM ug_orders WHERE id = @id").execute(params);
            fail("no error");
        } catch (ConnectorException e) {
            assertEquals("No value was given for the parameter @id.", e.getMessage());
        }
    }

    @Test
    public void scopeIdentityGivesTheKeyOfTheLastInsert() throws Exception {
        pg = CacheConnectorTest.session("CacheDriver", "org.postgresql.Driver", "CacheConnection", PG);
        // PostgreSQL only: serial makes the database hand out the keys 1, 2, and so on.
        sql(pg, "DROP TABLE IF EXISTS ug_ids", "CREATE TABLE ug_ids (id serial PRIMARY KEY, title varchar(20))");
        ScopeIdentityFunction f = new ScopeIdentityFunction();
        FunctionContext ctx = new FunctionContext(pg);
        // Nothing has been inserted through this session yet, so there is no key.
        assertNull(f.evaluate(ctx, new Object[0]));
        ParameterList params = new ParameterList();
        params.add(new Parameter("t", "a"));
        for (int i = 0; i < 2; i++) {
            // The unquoted Ug_Ids folds to ug_ids in PostgreSQL; the two inserts get keys 1 and 2,
            // and the function then returns the later one as the string "2".
            new QueryBuilder().create(pg, 1, "INSERT INTO Ug_Ids (title) VALUES (@t)").execute(params).close();
        }
        assertEquals("2", f.evaluate(ctx, new Object[0]));
        new QueryBuilder().create(pg, 1, "UPDATE ug_ids SET title = @t").execute(params).close();
        // Once the last statement is an UPDATE rather than an insert, the function gives null
        // again.
        assertNull(f.evaluate(ctx, new Object[0]));
    }

    @Test
    public void syncStatusListsStoredRecordsThroughTheFilter() throws Exception {
        // CacheSchema makes the status table live in ug_s on PostgreSQL (see name below); dropping
        // the schema with CASCADE clears any earlier copy.
        pg = CacheConnectorTest.session("CacheDriver", "org.postgresql.Driver", "CacheConnection", PG, "CacheSchema", "ug_s");
        sql(pg, "DROP SCHEMA IF EXISTS ug_s CASCADE", "CREATE SCHEMA ug_s");
        lite = CacheConnectorTest.session("CacheDriver", "org.sqlite.JDBC", "CacheConnection", "jdbc:sqlite:" + tmp.newFile("s.db"));
        SysSyncStatusTable table = new SysSyncStatusTable();
        for (DbSession s : new DbSession[] {pg, lite}) {
            // Nothing in this test creates replicate_status before the INSERT below, so that
            // INSERT depends on this first fetch or on session setup having made it.
            assertEquals(0, table.fetchRows(new SessionRequest(s), null, null).size());
            String name = s == pg ? "ug_s.replicate_status" : "replicate_status";
            try (PreparedStatement st = s.getDatabase().getJdbcConnection().prepareStatement("INSERT INTO " + name
                    + " (ReplicateId, Source, Destination, Query, LastModTime, LastRunTime, Status, Info, AffectedRows, Other)"
                    + " VALUES (?, 'Orders', 'orders_copy', 'q', ?, ?, ?, '', ?, '')")) {
                for (int i = 0; i < 2; i++) {
                    st.setString(1, i == 0 ? "orders_rep" : "users_rep");
                    st.setTimestamp(2, Timestamp.valueOf("2024-01-02 03:04:05"));
                    // The second record has no LastRunTime, which shows up as "null" in its line.
                    st.setTimestamp(3, i == 0 ? Timestamp.valueOf("2024-01-03 00:00:00") : null);
                    st.setString(4, i == 0 ? "Success" : "Failed");
                    st.setInt(5, 12 + i);
                    st.executeUpdate();
                }
            }
            List<ResultRow> rows = table.fetchRows(new SessionRequest(s), null, null);
            assertEquals(2, rows.size());
            // Timestamps come back in ISO form with an explicit +0000 offset, and empty strings
            // stay empty between the bars.
            assertEquals("orders_rep|Orders|orders_copy|q|2024-01-02T03:04:05+0000|2024-01-03T00:00:00+0000|Success||12|",
                line(rows.get(0)));
            // Both records store Query 'q', yet only the Failed one is returned, so a Query
            // condition on sys_syncstatus is run as an inner query over the table instead of being
            // compared with the column; inner quotes are doubled.
            String query = "SELECT * FROM sys_syncstatus WHERE Query = 'SELECT * FROM sys_syncstatus WHERE Status = ''Failed'''";
            rows = table.fetchRows(new SessionRequest(s), (RequestParams) SqlStatement.parse(query).getStatement(),
                new QueryContext(query));
            assertEquals(1, rows.size());
            assertEquals("users_rep|Orders|orders_copy|q|2024-01-02T03:04:05+0000|null|Failed||13|", line(rows.get(0)));
        }
    }

    private static String line(ResultRow row) {
        StringBuilder out = new StringBuilder();
        for (String c : new String[] {"ReplicateId", "Source", "Destination", "Query", "LastModTime", "LastRunTime",
                "Status", "Info", "AffectedRows", "Other"}) {
            // Joins the ten columns with '|' in a fixed order; a null value prints as "null".
            out.append(out.length() > 0 ? "|" : "").append(row.getValue(c));
        }
        return out.toString();
    }
}
