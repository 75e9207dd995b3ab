/*
 * Runs RSB scripts through RssBusContext. Its class loader provider maps twitteradoOperation to
 * Echo, so a script calling that operation gets its own input back as a row, plus token=abc. The
 * tests cover the script catalog and the parsing of every catalog script. They also cover table
 * and procedure scripts, and the key-column and metadata-cache scripts. Further tests check column
 * building and SQL statements routed to script methods. The unset keyword, template formatters and
 * the rejection of bad scripts are tested last. Every context made in one test shares the session
 * field, and the metadata cache test depends on that.
 */
package ZendeZo;

import static org.junit.Assert.*;

import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

public class ScriptEngineTest {

    /** Stands in for the Twitter operation: pushes its input back as one row, plus token=abc. */
    public static class Echo implements ExecutableQuery {
        @Override
        public void execute(CallOperations context) throws ConnectorException {
            // The header item holds the input the script passed. Copying each of its fields makes
            // the row show exactly what the script sent, such as searchterms=x and limit=100 in
            // the table test.
            RssBusData input = ((RssBusItem) context.getHeaderItem()).getData();
            for (String name : input.getNames()) {
                context.setItemField(name, input.getValue(name));
            }
            context.setItemField("token", "abc");
            // A single push means each call of this operation yields one row.
            context.pushResults();
        }
    }

    /**
     * Shared by every context() call in one test, so the columns ColumnBuilder keeps for this
     * session outlive each context.
     */
    private final DbSession session = new DbSession(new Properties());

    private RssBusContext context() {
        RssBusContext context = new RssBusContext(session);
        // Any other operation class name resolves to null.
        context.setClassLoaderProvider(name -> name.equals("twitteradoOperation") ? Echo.class : null);
        return context;
    }

    static RssBusData data(String... pairs) {
        RssBusData data = new RssBusData();
        // Arguments are name, value, name, value. For example, data("a", "1", "b", "2") sets a=1
        // and b=2, and data() gives an empty item.
        for (int i = 0; i < pairs.length; i += 2) {
            data.setValue(pairs[i], pairs[i + 1]);
        }
        return data;
    }

    private Vector<RssBusData> run(String body, RssBusData input) throws RssBusException {
        // The body is wrapped in an rsb:script root that declares the rsb prefix, and is run as
        // TEST.RSB with the GET method. The returned rows are the items the script pushed.
        return context().runScript("TEST.RSB", "<rsb:script xmlns:rsb=\"urn:x\">" + body + "</rsb:script>", "GET", input);
    }

    private static void assertFails(String message, ThrowingRunnable action) {
        // Any Exception whose message matches exactly passes. fail throws an AssertionError, which
        // is not an Exception, so a missing failure is not swallowed by the catch.
        try {
            action.run();
            fail("expected: " + message);
        } catch (Exception e) {
            assertEquals(message, e.getMessage());
        }
    }

    interface ThrowingRunnable {
        void run() throws Exception;
    }

    @Test
    public void catalogFindsScriptsByFileNameInAnyCase() throws Exception {
        ScriptCatalog catalog = ScriptCatalog.getCatalog("twitter");
        // Scripts are found by file name including the extension, in any case: tweets.rsd finds
        // the Tweets table script, while the bare Tweets does not.
        assertTrue(catalog.getScript("tweets.rsd").contains("<rsb:info title=\"Tweets\""));
        assertNull(catalog.getScript("Tweets"));
        assertEquals(26, catalog.getScriptNames().length);
        // An unknown catalog name gives an empty catalog rather than null.
        assertEquals(0, ScriptCatalog.getCatalog("nosuch").getScriptNames().length);
        assertNull(ScriptCatalog.getCatalog("nosuch").getScript("tweets.rsd"));
    }

    @Test
    public void everyCatalogScriptParses() throws Exception {
        ScriptCatalog catalog = ScriptCatalog.getDefault();
        for (String name : catalog.getScriptNames()) {
            // Each script must parse as XML and compile to a non-null keyword. The script name is
            // the failure message.
            assertNotNull(name, ScriptKeyword.compile(XmlElement.parse(catalog.getScript(name))));
        }
    }

    @Test
    public void tableScriptCallsItsOperationWithTheInputAndPushesEachRow() throws Exception {
        RssBusData input = data("SearchTerms", "x");
        // The table script calls the operation with the caller's input and pushes the echoed row,
        // which also carries the script's limit and the operation name.
        Vector<RssBusData> rows = context().runScript("tweets.rsd", "SELECT", input);
        assertEquals(1, rows.size());
        assertEquals("x", rows.get(0).getValue("searchterms"));
        assertEquals("100", rows.get(0).getValue("limit"));
        assertEquals("twitterStatusHomeTimeline", rows.get(0).getValue("operationname"));
        // The operation name is written back into the caller's own input item.
        assertEquals("twitterStatusHomeTimeline", input.getValue("operationName"));
        // UPLOADMEDIA binds the rows as toout.
        assertEquals("UploadMedia", context().runScript("UPLOADMEDIA.RSB", "EXEC", data()).get(0).getValue("operationname"));
    }

    @Test
    public void procedureCopiesFieldsWithDefaultEmptyText() throws Exception {
        // authtoken comes from Echo's token field, while fields the operation never set come back
        // as empty text.
        Vector<RssBusData> rows = context().runScript("GETOAUTHAUTHORIZATIONURL.RSB", "EXEC", data());
        assertEquals(1, rows.size());
        assertEquals("abc", rows.get(0).getValue("authtoken"));
        assertEquals("", rows.get(0).getValue("authkey"));
        assertEquals("", rows.get(0).getValue("url"));
    }

    @Test
    public void sysIndexesListsTheTableKeyColumns() throws Exception {
        // Lists one key column for the given table. Without TableName the script fails with its
        // own message.
        Vector<RssBusData> rows = context().runScript("SYS_INDEXES.RSD", "SELECT", data("TableName", "Tweets"));
        assertEquals(1, rows.size());
        assertEquals("ID", rows.get(0).getValue("ColumnName"));
        assertEquals("Tweets", rows.get(0).getValue("TableName"));
        assertEquals("true", rows.get(0).getValue("IsPrimary"));
        assertFails("TableName must be specified.", () -> context().runScript("SYS_INDEXES.RSD", "SELECT", data()));
    }

    @Test
    public void clearMetadataCacheDropsTheKeptTableColumns() throws Exception {
        Column[] columns = ColumnBuilder.buildColumns(session, null, null, "Tweets");
        // Clearing the Procedures cache leaves the kept table columns alone: the same array comes
        // back, even when the name is asked for in lower case.
        context().runScript("SYS_CLEARMETADATACACHE.RSB", "EXEC", data("CacheType", "Procedures", "Name", "Tweets"));
        assertSame(columns, ColumnBuilder.buildColumns(session, null, null, "tweets"));
        // Clearing the Tables cache pushes no rows, and the next build then returns a new array.
        assertEquals(0, context().runScript("SYS_CLEARMETADATACACHE.RSB", "EXEC", data("CacheType", "Tables", "Name", "Tweets")).size());
        assertNotSame(columns, ColumnBuilder.buildColumns(session, null, null, "Tweets"));
    }

    @Test
    public void columnsComeFromAttrAndInputElements() throws Exception {
        Column[] columns = ColumnBuilder.buildColumns(session, null, null, "Trends");
        assertEquals("ID", columns[0].getName());
        // The first Trends column is the key, ID, and it is not a pseudo column.
        assertEquals("true", columns[0].getProperty("KEY"));
        assertEquals("false", columns[0].getProperty("IsPseudoColumn"));
        assertEquals("40.7142", columns[6].getProperty("default"));
        // Column 12 of DirectMessages comes from an input element and is reported as a pseudo
        // column.
        Column input = ColumnBuilder.buildColumns(session, null, null, "DirectMessages")[12];
        assertEquals("NextPageToken", input.getName());
        assertEquals("true", input.getProperty("ispseudocolumn"));
        assertFails("The table \"Nope\" does not exist.", () -> ColumnBuilder.buildColumns(session, null, null, "Nope"));
    }

    @Test
    public void licenceProceduresAreRefused() {
        for (String script : new String[] {"SYS_ACTIVATELICENSE.RSB", "SYS_INSTALLTRIALLICENSE.RSB"}) {
            // Both licence scripts fail with the same message whatever arguments are given.
            assertFails("The license cannot be installed: licensing is not available.",
                    () -> context().runScript(script, "EXEC", data("ProductKey", "X", "Name", "n", "Email", "e")));
        }
    }

    @Test
    public void methodBlockFollowsTheStatement() throws Exception {
        try {
            // The UPDATE is refused by the DirectMessages script itself with code 300. The INSERT
            // becomes POST, which the AccountSettings script does not support. The SELECT passes
            // its WHERE value to the operation as input.
            context().runStatement(SqlStatement.parse("UPDATE DirectMessages SET Text = 'x' WHERE ID = '1'"));
            fail();
        } catch (RssBusException e) {
            assertEquals("300", e.getCode());
            assertEquals("Direct messages that have been sent may not be updated.", e.getMessage());
        }
        assertFails("Method not supported: POST.",
                () -> context().runStatement(SqlStatement.parse("INSERT INTO AccountSettings (Language) VALUES ('en')")));
        Vector<RssBusData> rows = context().runStatement(SqlStatement.parse("SELECT * FROM Tweets WHERE SearchTerms = 'java'"));
        assertEquals("java", rows.get(0).getValue("SearchTerms"));
        assertEquals("twitterStatusHomeTimeline", rows.get(0).getValue("operationname"));
        assertFails("The script \"NOPE.RSD\" does not exist.", () -> context().runScript("NOPE.RSD", "GET", data()));
    }

    @Test
    public void unsetRemovesAnAttributeAnItemOrANamespace() throws Exception {
        // Unsetting rec.a removes only that attribute, so the pushed row keeps just b.
        RssBusData row = run("<rsb:set attr=\"rec.a\" value=\"1\"/><rsb:set attr=\"rec.b\" value=\"2\"/>"
                + "<rsb:unset attr=\"rec.a\"/><rsb:push item=\"rec\"/>", data()).get(0);
        assertEquals("[b]", row.getNames().toString());
        // Unsetting the whole item removes it, so a later push of it fails.
        assertFails("The item \"rec\" does not exist.",
                () -> run("<rsb:set attr=\"rec.a\" value=\"1\"/><rsb:unset item=\"rec\"/><rsb:push item=\"rec\"/>", data()));
        assertFails("You cannot delete an item whose name start with _ :_input", () -> run("<rsb:unset item=\"_input\"/>", data()));
        assertFails("Unknown attribute \"name\".", () -> run("<rsb:unset name=\"x\"/>", data()));
        RssBusData input = data();
        input.addNamespace("x", "urn:a");
        // A namespace is removed only when the URI matches: urn:b leaves x in place. Both the
        // xmlns:x='…' form and the plain x=… form are accepted.
        run("<rsb:unset ns=\"xmlns:x='urn:b'\"/>", input);
        assertEquals("urn:a", input.getNamespace("x"));
        // When an item is named, the ns attribute leaves the input's namespace untouched, even
        // though that item does not exist.
        run("<rsb:unset item=\"nope\" ns=\"x=urn:a\"/>", input);
        assertEquals("urn:a", input.getNamespace("x"));
        // Executing an unset of a missing item on a fresh context completes without throwing.
        new UnsetKeyword("unset", "nope", null, null).execute(context());
        run("<rsb:unset ns=\"x=urn:a\"/>", input);
        assertNull(input.getNamespace("x"));
    }

    @Test
    public void templatesReadItemsThroughFormatters() throws Exception {
        // allownull keeps a missing value as null while still creating the attribute, so b has a
        // count of 1. Without allownull a missing value becomes empty text. def applies only when
        // the value is missing, and a pipe inside its quotes is literal text. A bare [x] reads the
        // input's x, so f becomes id-v-v.
        RssBusData row = run("<rsb:set attr=\"r.a\" value=\"[_input.x | allownull()]\"/>"
                + "<rsb:set attr=\"r.b\" value=\"[_input.missing | allownull()]\"/>"
                + "<rsb:set attr=\"r.c\" value=\"[_input.missing]\"/>"
                + "<rsb:set attr=\"r.d\" value=\"[_input.x | def('z')]\"/>"
                + "<rsb:set attr=\"r.e\" value=\"[_input.missing | def('a|b')]\"/>"
                + "<rsb:set attr=\"r.f\" value=\"id-[x]-[_input.x]\"/>"
                + "<rsb:push item=\"r\"/>", data("x", "v")).get(0);
        assertEquals("v", row.getValue("a"));
        assertEquals(1, row.getCount("b"));
        assertNull(row.getValue("b"));
        assertEquals("", row.getValue("c"));
        assertEquals("v", row.getValue("d"));
        assertEquals("a|b", row.getValue("e"));
        assertEquals("id-v-v", row.getValue("f"));
        // An unknown formatter name fails the script.
        assertFails("Unknown formatter \"upper\".", () -> run("<rsb:set attr=\"a\" value=\"[x | upper()]\"/>", data()));
    }

    @Test
    public void badScriptsAreRejected() {
        assertFails("Unknown keyword \"rsb:loop\".", () -> run("<rsb:loop/>", data()));
        assertFails("The attribute \"op\" is required.", () -> run("<rsb:call/>", data()));
        assertFails("Unknown operation \"nosuch\".", () -> run("<rsb:call op=\"nosuch\"/>", data()));
        // Malformed XML is rejected with an XmlException before any keyword compiles.
        assertTrue(assertThrows(XmlException.class, () -> run("<rsb:set", data())).getMessage().startsWith("The script is not well-formed"));
    }
}
