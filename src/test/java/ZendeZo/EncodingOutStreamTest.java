/*
 * Checks EncodingOutStream, which compresses fed bytes and passes the output to a sink callback.
 * The encode helper feeds chunks, calls finish and checks that bytesWritten equals what the sink
 * actually got. Mode 16 gives gzip and mode 0 gives zlib, each read back with the JDK's
 * decompressing streams. A sink that throws turns into an ArchiveException, with no bytes counted.
 */
package ZendeZo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;
import org.junit.Test;

public class EncodingOutStreamTest {

    private static byte[] encode(int mode, byte[]... chunks) {
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        EncodingOutStream stream = new EncodingOutStream(mode);
        // ByteArrayOutputStream.write(byte[], int, int) matches the sink's (data, offset, size)
        // shape.
        stream.setSink(sink::write);
        for (byte[] chunk : chunks) {
            stream.feed(chunk, 0, chunk.length);
        }
        stream.finish();
        // bytesWritten must count exactly the bytes handed to the sink.
        assertEquals(sink.size(), stream.bytesWritten);
        return sink.toByteArray();
    }

    @Test
    public void mode16WritesGzipThatGunzipsBack() throws Exception {
        byte[] hello = "hello hello hello".getBytes(StandardCharsets.US_ASCII);
        byte[] gzip = encode(16, hello, hello);
        // 1f 8b are the gzip magic bytes, so mode 16 gives a gzip header and not raw deflate.
        assertEquals(0x1f, gzip[0] & 0xFF);
        assertEquals(0x8b, gzip[1] & 0xFF);
        byte[] twice = new byte[hello.length * 2];
        System.arraycopy(hello, 0, twice, 0, hello.length);
        System.arraycopy(hello, 0, twice, hello.length, hello.length);
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip))) {
            assertArrayEquals(twice, in.readAllBytes());
        }
    }

    @Test
    public void aSinkThatFailsFailsTheEncoding() {
        EncodingOutStream stream = new EncodingOutStream(16);
        stream.setSink((data, offset, size) -> {
            // Every sink write fails, so compressed output can never be delivered.
            throw new IOException("disk full");
        });
        try {
            stream.feed(new byte[] {1, 2, 3}, 0, 3);
            stream.finish();
            fail("a failed write went unreported");
        } catch (ArchiveException e) {
            // The IOException comes back as ArchiveException with code 104, raised from feed or
            // from finish.
            assertEquals(104, e.getCode());
        }
        // A write that failed is not counted.
        assertEquals(0, stream.bytesWritten);
    }

    @Test
    public void otherModesWriteZlibAndFinishingBeforeAnyDataGivesAnEmptyStream() throws Exception {
        byte[] hello = "hello".getBytes(StandardCharsets.US_ASCII);
        // Mode 0 output reads back through InflaterInputStream, so it is zlib-wrapped.
        try (InputStream in = new InflaterInputStream(new ByteArrayInputStream(encode(0, hello)))) {
            assertArrayEquals(hello, in.readAllBytes());
        }
        // Finishing with nothing fed still gives a complete gzip stream whose content is empty, so
        // the first read returns -1.
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(encode(16)))) {
            assertEquals(-1, in.read());
        }
    }
}
