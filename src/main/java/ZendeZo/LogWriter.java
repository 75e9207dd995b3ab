package ZendeZo;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.Instant;

/**
 * Appends lines to the log file the Logfile property names; without a file nothing is written.
 */
public class LogWriter {

    private final String file;

    private LogWriter(String file) {
        this.file = file;
    }

    public static LogWriter forFile(String file) {
        return new LogWriter(file);
    }

    /** Appends one line with the time and the verbosity level. */
    public void log(int level, String message) {
        if (StringUtils.isEmpty(file)) {
            return;
        }
        synchronized (LogWriter.class) {
            try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
                out.println(Instant.now() + " [" + level + "] " + message);
            } catch (IOException e) {
                // logging never stops the operation
            }
        }
    }
}
