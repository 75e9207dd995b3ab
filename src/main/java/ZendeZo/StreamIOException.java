package ZendeZo;

import java.io.IOException;

/**
 * Should be thrown when stream IO error occur
 */
public class StreamIOException extends IOException {

    /**
     * Subclasses IOException, so handlers for IOException also catch it.
     */
    public StreamIOException() {
        super();
    }

    public StreamIOException(String message) {
        super(message);
    }
}
