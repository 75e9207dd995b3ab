/*
 * Operation exception built either from a code and message, or from a cause whose message and full
 * printed stack trace become its message and details.
 */
package ZendeZo;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Exception that can carry the stack trace of a cause as its details
 */
public class StackTraceException extends OperationException {

    public StackTraceException(String code, String errorMessage) {
        super(code, errorMessage);
    }

    public StackTraceException(String code, Exception cause) {
        super(code, cause.getMessage(), stackTraceToString(cause));
    }

    /**
     * Prints the trace into an in-memory writer and flushes it before reading back the text.
     */
    private static String stackTraceToString(Exception cause) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer, true);
        cause.printStackTrace(printWriter);
        printWriter.flush();
        writer.flush();
        return writer.toString();
    }
}
