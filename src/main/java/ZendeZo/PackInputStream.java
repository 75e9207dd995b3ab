package ZendeZo;

import java.io.IOException;
import java.io.InputStream;

/**
 * A window of size bytes at an absolute offset of a SeekableStream. It seeks before every read,
 * so several windows may share one stream; read(byte[],int,int) fills the whole request unless
 * the window ends. Read errors surface as ArchiveException.
 */
class PackInputStream extends InputStream {
    private final SeekableStream stream;
    private final long offset;
    private final long size;
    private long pos;

    PackInputStream(SeekableStream stream, long offset, long size) {
        this.stream = stream;
        this.offset = offset;
        this.size = size;
    }

    @Override
    public int read() {
        byte[] one = new byte[1];
        return read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        int want = (int) Math.min(len, size - pos);
        if (want <= 0) {
            return len == 0 ? 0 : -1;
        }
        try {
            stream.seek(offset + pos);
            int done = 0;
            while (done < want) {
                int n = stream.read(b, off + done, want - done);
                if (n < 0) {
                    break;
                }
                done += n;
            }
            pos += done;
            return done == 0 ? -1 : done;
        } catch (IOException e) {
            throw new ArchiveException(e);
        }
    }
}
