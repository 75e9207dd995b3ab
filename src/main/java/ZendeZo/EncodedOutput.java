package ZendeZo;

/**
 * Receives an encoder's output bytes.
 */
interface EncodedOutput {
    void write(byte[] data, int offset, int size);
}
