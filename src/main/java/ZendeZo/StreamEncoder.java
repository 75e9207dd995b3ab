package ZendeZo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A deflate compressor that writes to an EncodedOutput. Read from its callers as zlib's
 * convention: mode 16 (windowBits + 16) means the gzip wrapper, a mode without bit 16 gives a
 * zlib stream. The first constructor argument is unused; a buffer size of 0 or less means 4096.
 */
class StreamEncoder {
    private final DeflaterOutputStream out;

    StreamEncoder(Object unused, int mode, EncodedOutput output, int bufSize) throws IOException {
        OutputStream adapter = new OutputStream() {
            @Override
            public void write(int b) {
                output.write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                output.write(b, off, len);
            }
        };
        int size = bufSize > 0 ? bufSize : 4096;
        out = (mode & 16) != 0 ? new GZIPOutputStream(adapter, size)
                : new DeflaterOutputStream(adapter, new Deflater(), size);
    }

    public void write(int b) throws IOException {
        out.write(b);
    }

    /** Writes what is buffered and the stream's trailer. */
    public void finish() throws IOException {
        out.finish();
    }
}
