/*
 * Keeps unread bytes between head and tail of one array, compacting or growing it only when a
 * write would pass its end; clear resets both indexes but keeps the array.
 */
package ZendeZo;

/**
 * A first-in first-out queue of bytes.
 */
class ByteQueue {
    private byte[] buf = new byte[256];
    private int head;
    private int tail;

    public void write(byte[] data, int offset, int len) {
        // Unread bytes move to the front first; the array grows only if still too small, e.g. 200
        // unread in 256 plus 100 gives 512.
        if (tail + len > buf.length) {
            int count = tail - head;
            byte[] target = buf;
            if (count + len > buf.length) {
                target = new byte[Math.max(buf.length * 2, count + len)];
            }
            System.arraycopy(buf, head, target, 0, count);
            buf = target;
            head = 0;
            tail = count;
        }
        System.arraycopy(data, offset, buf, tail, len);
        tail += len;
    }

    /** The next byte, or -1 when the queue is empty. */
    public int read() {
        return head < tail ? buf[head++] & 0xFF : -1;
    }

    public void clear() {
        head = 0;
        tail = 0;
    }
}
