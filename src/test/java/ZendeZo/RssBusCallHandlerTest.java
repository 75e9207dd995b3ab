/*
 * Checks how one call handler runs a named or inline operation and how the result rows reach the
 * caller. Rows can be pushed to a listener, returned as an array from invokeWithResults, or kept
 * out of an output item created by the handler. Argument errors are checked too. The cursor tests
 * run the operation concurrently with the reader and receive its pushed rows in batches. readAll
 * wraps the cursor reads in a second call so that fetchNext has a listener to forward rows to.
 * They also cover a failure that surfaces after its rows, a timeout, and close interrupting the
 * running operation.
 */
package ZendeZo;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RssBusCallHandlerTest {

    /**
     * JUnit builds a new test instance for each test method, so every test starts with its own
     * handler over a session with empty properties.
     */
    private final RssBusCallHandler handler = new RssBusCallHandler(new RssBusContext(new DbSession(new Properties())));

    private static RssBusItem tweets() {
        // data reads its arguments as name/value pairs, so this item has the single field
        // TableName=Tweets.
        return new RssBusItem(ScriptEngineTest.data("TableName", "Tweets"));
    }

    /** Reads the cursor to its end inside an operation, so fetchNext pushes to a listener. */
    private void readAll(RssBusCursor cursor, List<ResultRow> rows) throws RssBusException {
        // The input is null and the listener is rows::add. Each row is marked seen=yes before
        // fetchNext hands it on, which is why the second cursor test finds seen on the pushed row.
        handler.call((ExecutableQuery) ctx -> {
            while (cursor.hasNext()) {
                cursor.getRow().set("seen", "yes");
                cursor.fetchNext(ctx);
            }
        }, null, rows::add);
    }

    @Test
    public void callsPushOrReturnTheOperationRows() throws Exception {
        List<ResultRow> rows = new ArrayList<ResultRow>();
        // With a listener the named operation pushes exactly one row for Tweets, whose ColumnName
        // is ID.
        handler.call("coreListIndexes", tweets(), rows::add);
        assertEquals(1, rows.size());
        assertEquals("ID", rows.get(0).get("ColumnName"));

        ResultRow[][] results = new ResultRow[1][];
        // An inline operation gets the same rows back from invokeWithResults as an array instead
        // of through a listener. Here the field is looked up as columnname.
        handler.call((ExecutableQuery) ctx -> results[0] = ctx.invokeWithResults("coreListIndexes", tweets()), null);
        assertEquals(1, results[0].length);
        assertEquals("ID", results[0][0].get("columnname"));

        ResultRow output = handler.createItem();
        // When an output item made by createItem is passed, the operation's ColumnName field does
        // not end up in that item.
        handler.call("coreListIndexes", tweets(), null, output);
        assertNull(output.get("ColumnName"));
    }

    @Test
    public void callErrors() {
        // A null operation name is refused by both the short and the five-argument overload.
        assertEquals("The operation must be specified.", assertThrows(RssBusException.class, () -> handler.call((String) null)).getMessage());
        assertEquals("The operation must be specified.",
                assertThrows(RssBusException.class, () -> handler.call((String) null, tweets(), null, null, null)).getMessage());
        assertEquals("Input item cannot be used as an output item for another operation.",
                assertThrows(RssBusException.class, () -> handler.call("coreListIndexes", tweets(), null, tweets())).getMessage());
        // Pushing results with no callback, or calling without a listener, fails with the same
        // message.
        assertEquals("Callback can't be null.", assertThrows(RssBusException.class, () -> handler.pushResults()).getMessage());
        assertEquals("Callback can't be null.", assertThrows(RssBusException.class, () -> handler.call("coreListIndexes", tweets())).getMessage());
        assertEquals("The operation must be specified.", assertThrows(RssBusException.class, () -> handler.openCursor((String) null, null)).getMessage());
    }

    @Test
    public void cursorHandsOverTheOperationRowsThenItsFailure() throws Exception {
        // The operation pushes n=1, 2, 3 and then throws a runtime exception.
        RssBusCursor cursor = handler.openCursor((ExecutableQuery) ctx -> {
            for (int i = 1; i <= 3; i++) {
                ctx.setItemField("n", "" + i);
                ctx.pushResults();
            }
            throw new ConnectorRuntimeException("stream broke");
        }, null);
        // With a batch size of 1, each row is handed over on its own.
        cursor.setBatchSize(1);
        List<ResultRow> rows = new ArrayList<ResultRow>();
        // The failure arrives as an RssBusException carrying the runtime exception's message, and
        // only after all three rows have reached the listener, as the next line shows.
        assertEquals("stream broke", assertThrows(RssBusException.class, () -> readAll(cursor, rows)).getMessage());
        assertEquals("[1, 2, 3]", List.of(rows.get(0).get("n"), rows.get(1).get("n"), rows.get(2).get("n")).toString());

        List<ResultRow> pushed = new ArrayList<ResultRow>();
        // A named operation read through a cursor delivers its one row, marked by readAll.
        readAll(handler.openCursor("coreListIndexes", tweets()), pushed);
        assertEquals(1, pushed.size());
        assertEquals("ID", pushed.get(0).get("ColumnName"));
        assertEquals("yes", pushed.get(0).get("seen"));
    }

    @Test
    public void cursorTimesOutAndCloseStopsTheOperation() throws Exception {
        CountDownLatch stopped = new CountDownLatch(1);
        RssBusCursor cursor = handler.openCursor((ExecutableQuery) ctx -> {
            try {
                // The sleep keeps the operation running long after the cursor's timeout.
                Thread.sleep(60000);
            } catch (InterruptedException e) {
                stopped.countDown();
            }
        }, null);
        cursor.setTimeout(1);
        // hasNext gives up with a timeout message while the operation is still sleeping.
        assertTrue(assertThrows(RssBusException.class, cursor::hasNext).getMessage().contains("timeout"));
        cursor.close();
        // close interrupts the operation. The countDown in the catch proves that the sleep ended
        // through interruption.
        assertTrue(stopped.await(5, TimeUnit.SECONDS));
        // After close, hasNext returns false instead of throwing.
        assertFalse(cursor.hasNext());
    }

    @Test
    public void closeFailsAPushWaitingForRoom() throws Exception {
        RssBusException[] failure = new RssBusException[1];
        CountDownLatch stopped = new CountDownLatch(1);
        RssBusCursor cursor = handler.openCursor((ExecutableQuery) ctx -> {
            try {
                for (int i = 0; i < 3; i++) {
                    ctx.setItemField("n", "" + i);
                    ctx.pushResults();
                }
            } catch (RssBusException e) {
                // The push that is waiting when close runs fails with "Interrupted.", and the
                // operation catches that failure here.
                failure[0] = e;
            }
            stopped.countDown();
        }, null);
        // With room for one row, a later push has to wait until the reader takes rows.
        cursor.setBatchSize(1);
        // hasNext returns true once the first row is available. The close that follows must then
        // release the operation waiting inside pushResults.
        assertTrue(cursor.hasNext());
        cursor.close();
        assertTrue(stopped.await(5, TimeUnit.SECONDS));
        assertEquals("Interrupted.", failure[0].getMessage());
    }
}
