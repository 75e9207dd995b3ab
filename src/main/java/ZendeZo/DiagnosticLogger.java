package ZendeZo;

import java.io.IOException;

/**
 * Writes diagnostic messages, one a line, to a text sink. A message's {n} are replaced by its
 * arguments as they stand (quotes included).
 */
public class DiagnosticLogger {

    private final Appendable out;

    public DiagnosticLogger(Appendable out) {
        this.out = out;
    }

    /** Writes "level category: message"; a failing sink is ignored. */
    public void log(int level, String category, String pattern, String[] args, String module, String subModule) {
        String line = level + " " + category + ": " + StringUtils.format(pattern, (Object[]) args) + System.lineSeparator();
        synchronized (out) {
            try {
                out.append(line);
            } catch (IOException e) {
                // Logging never fails the caller.
            }
        }
    }
}
