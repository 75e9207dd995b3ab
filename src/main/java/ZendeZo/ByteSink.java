package ZendeZo;

import java.io.IOException;

/**
 * Destination of an encoding stream's encoded bytes.
 */
interface ByteSink {
    void write(byte[] data, int offset, int size) throws IOException;
}
