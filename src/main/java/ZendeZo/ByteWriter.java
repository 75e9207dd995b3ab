package ZendeZo;

/**
 * Receives blocks of bytes
 */
public interface ByteWriter {

    /**
     * Writes count bytes from buffer starting at offset
     */
    void write(byte[] buffer, int offset, int count) throws Exception;
}
