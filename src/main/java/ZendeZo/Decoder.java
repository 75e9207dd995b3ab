/*
 * Picks and applies the decoder for one 7z coder by its method id. create gives 7zAES coders to
 * KeyedDecoder, gives supported ids a plain Decoder, and returns null for the rest. decode then
 * wraps the coder's input stream as its method and properties need. The password methods here do
 * nothing.
 */
package ZendeZo;

import java.io.IOException;
import java.io.InputStream;
import org.tukaani.xz.ARM64Options;
import org.tukaani.xz.ARMOptions;
import org.tukaani.xz.ARMThumbOptions;
import org.tukaani.xz.DeltaOptions;
import org.tukaani.xz.FilterOptions;
import org.tukaani.xz.IA64Options;
import org.tukaani.xz.LZMA2InputStream;
import org.tukaani.xz.LZMAInputStream;
import org.tukaani.xz.PowerPCOptions;
import org.tukaani.xz.RISCVOptions;
import org.tukaani.xz.SPARCOptions;
import org.tukaani.xz.X86Options;

/**
 * Decodes one 7z coder's stream: Copy, LZMA, LZMA2, Delta and the branch (BCJ) filters through
 * org.tukaani:xz; 7zAES is KeyedDecoder. create answers null for any other method.
 */
class Decoder {
    static final long COPY = 0x00;
    static final long DELTA = 0x03;
    static final long LZMA2 = 0x21;
    static final long LZMA = 0x030101L;

    protected final CoderInfo coder;

    Decoder(CoderInfo coder) {
        this.coder = coder;
    }

    /** The decoder of the coder's method, or null when the method is not supported. */
    static Decoder create(CoderInfo coder, boolean unused) {
        long id = coder.methodId;
        if (id == Folder.AES_METHOD) {
            return new KeyedDecoder(coder);
        }
        if (id == COPY || id == DELTA || id == LZMA || id == LZMA2 || branchFilter(id) != null) {
            return new Decoder(coder);
        }
        return null;
    }

    boolean needsPassword() {
        return false;
    }

    void setPassword(String password) {
    }

    /** Wraps the coder's input; outSize is the size of its decoded output. */
    InputStream decode(InputStream in, long outSize) throws IOException {
        byte[] props = coder.properties;
        long id = coder.methodId;
        if (id == COPY) {
            return in;
        }
        if (id == LZMA) {
            // Byte 0 is the LZMA properties byte. Bytes 1 to 4 give the dictionary size
            // little-endian, so properties must be at least 5 bytes: 00 00 10 00 gives 0x100000, 1
            // MiB.
            int dictSize = (props[1] & 0xFF) | (props[2] & 0xFF) << 8 | (props[3] & 0xFF) << 16
                    | (props[4] & 0xFF) << 24;
            return new LZMAInputStream(in, outSize, props[0], dictSize);
        }
        if (id == LZMA2) {
            int b = props[0] & 0xFF;
            // The single property byte gives the dictionary size: 16 gives 2 << 19, 1 MiB, and 17
            // gives 3 << 19, 1.5 MiB.
            return new LZMA2InputStream(in, (2 | (b & 1)) << (b / 2 + 11));
        }
        if (id == DELTA) {
            // The distance is the byte plus one, from 1 to 256.
            return new DeltaOptions((props[0] & 0xFF) + 1).getInputStream(in);
        }
        // Only ids accepted by create reach here, so branchFilter is not null. Only LZMA uses
        // outSize.
        return branchFilter(id).getInputStream(in);
    }

    private static FilterOptions branchFilter(long id) {
        // A null result marks the id unsupported, and create depends on that.
        if (id == 0x03030103L) {
            return new X86Options();
        } else if (id == 0x03030205L) {
            return new PowerPCOptions();
        } else if (id == 0x03030401L) {
            return new IA64Options();
        } else if (id == 0x03030501L) {
            return new ARMOptions();
        } else if (id == 0x03030701L) {
            return new ARMThumbOptions();
        } else if (id == 0x03030805L) {
            return new SPARCOptions();
        } else if (id == 0x0A) {
            return new ARM64Options();
        } else if (id == 0x0B) {
            return new RISCVOptions();
        }
        return null;
    }
}
