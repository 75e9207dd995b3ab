package ZendeZo;

/**
 * Where a decoded 7z folder's bytes go.
 */
interface OutputTarget {
    void write(byte[] data, int offset, int length);
}
