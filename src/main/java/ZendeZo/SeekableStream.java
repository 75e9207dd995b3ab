/*
 * Reads bytes from either a RandomAccessFile or an in-memory array through one set of calls;
 * exactly one of file and data is set, and the file branch is taken whenever a file is open. For
 * arrays, pos is the read position, moved by read and set by seek.
 */
package ZendeZo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Random-access bytes to read an archive from: a file or a byte array. read() returns -1 at
 * the end, never throws EOFException.
 */
class SeekableStream {
    private final RandomAccessFile file;
    private final byte[] data;
    private long pos;

    SeekableStream(File path) throws IOException {
        file = new RandomAccessFile(path, "r");
        data = null;
    }

    SeekableStream(byte[] data) throws IOException {
        file = null;
        this.data = data;
    }

    public int read() throws IOException {
        if (file != null) {
            return file.read();
        }
        // The mask turns the signed byte into 0..255, so only the end of the data gives -1.
        return pos < data.length ? data[(int) pos++] & 0xFF : -1;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (file != null) {
            return file.read(b, off, len);
        }
        // Bytes left from pos, capped at len: with 10 bytes, pos 8 and len 5, two are copied.
        // After a seek past the end this is negative and the read gives -1, while a zero-length
        // request gives 0.
        int n = (int) Math.min(len, data.length - pos);
        if (n <= 0) {
            return len == 0 ? 0 : -1;
        }
        System.arraycopy(data, (int) pos, b, off, n);
        pos += n;
        return n;
    }

    public void seek(long position) throws IOException {
        if (file != null) {
            file.seek(position);
        } else {
            // Any position is accepted; reads from past the end return -1.
            pos = position;
        }
    }

    public long length() throws IOException {
        return file != null ? file.length() : data.length;
    }

    public long position() throws IOException {
        return file != null ? file.getFilePointer() : pos;
    }

    public void close() throws IOException {
        if (file != null) {
            file.close();
        }
    }
}
