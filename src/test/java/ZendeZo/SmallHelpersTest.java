/*
 * Checks three small helpers: percentages from ProgressTracker, the fixed count of
 * ConstantIntSupplier, and the message and stack-trace text of StackTraceException.
 */
package ZendeZo;

import static org.junit.Assert.*;

import org.junit.Test;

public class SmallHelpersTest {

    @Test
    public void progress() {
        ProgressTracker p = new ProgressTracker();
        // Before a total is set the result is -1. With a total of 200, 25 gives 12 (12.5
        // truncated) and 300 gives 150, so the result is not capped at 100.
        assertEquals(-1, p.computePercent(25));
        p.setTotal(200);
        assertEquals(12, p.computePercent(25));
        assertEquals(12, p.computePercent(0));
        assertEquals(150, p.computePercent(300));
    }

    @Test
    public void constantRowCount() throws Exception {
        IntSupplier rows = new ConstantIntSupplier(7);
        assertEquals(7, rows.getCount());
        assertEquals(7, rows.getCount());
    }

    @Test
    public void errorDetails() {
        StackTraceException e = new StackTraceException("500", new IllegalStateException("boom"));
        assertEquals("boom", e.getMessage());
        // The details begin with the cause's class and message and include the frames of this
        // test.
        assertTrue(e.getDetails().startsWith("java.lang.IllegalStateException: boom"));
        assertTrue(e.getDetails().contains("at ZendeZo.SmallHelpersTest.errorDetails"));
    }
}
