/*
 * Checks FROM_UNIXTIME, which formats an epoch time as text. The first argument is the time, the
 * optional second is a date pattern (empty means the default), and a third argument of "false"
 * reads the time as milliseconds. With no arguments it raises OperationException.
 */
package ZendeZo;

import static org.junit.Assert.*;

import org.junit.Test;

public class FromUnixTimeFunctionTest {

    private final FromUnixTimeFunction function = new FromUnixTimeFunction();

    @Test
    public void formatsSecondsOrMillisecondsInTheJvmZone() throws Exception {
        // 86400 seconds is one day after the epoch. The expected text holds only when the JVM's
        // default zone is UTC.
        assertEquals("1970-01-02 00:00:00", function.execute(new String[] {"86400"}));
        assertEquals("19700102", function.execute(new String[] {"86400", "yyyyMMdd"}));
        // 86400000 ms is the same day, so "false" switches to milliseconds, and the empty pattern
        // falls back to the default format.
        assertEquals("1970-01-02 00:00:00", function.execute(new String[] {"86400000", "", "false"}));
        // Unparsable input gives one second before the epoch rather than an error.
        assertEquals("1969-12-31 23:59:59", function.execute(new String[] {"abc"}));
    }

    @Test
    public void needsATime() {
        OperationException e = assertThrows(OperationException.class, () -> function.execute(new String[0]));
        // The exception code is the function name.
        assertEquals("FROM_UNIXTIME", e.getCode());
        assertEquals("You must set at least one parameter.", e.getMessage());
    }
}
