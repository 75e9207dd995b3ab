package ZendeZo;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Exception that can carry the stack trace of a cause as its details
 */
public class StackTraceException extends OperationException {

    public StackTraceException(String th, String errorMessage) {
        super(th, errorMessage);
    }

    /**
     * The message comes from the cause, and the details hold its printed stack trace. A null cause
     * throws.
     */
    public StackTraceException(String value, Exception th) {
        super(value, th.getMessage(), stackTraceToString(th));
    }

    private static String stackTraceToString(Exception th) {
        StringWriter writer = new StringWriter();
        // Autoflush is on, and the explicit flush guarantees the full trace is in the buffer.
        PrintWriter printWriter = new PrintWriter(writer, true);
        th.printStackTrace(printWriter);
        printWriter.flush();
        writer.flush();
        String stringWriter = writer.toString();
        return stringWriter;
    }
}
