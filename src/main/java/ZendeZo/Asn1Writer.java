package ZendeZo;

import java.io.ByteArrayOutputStream;

/**
 * Collects DER bytes; encapsulate wraps everything written so far under a tag and its length.
 */
class Asn1Writer {

    private ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void write(byte[] bytes) {
        out.writeBytes(bytes);
    }

    /** Replaces the content with tag, definite length (short or long form) and the content. */
    public void encapsulate(int tag) {
        byte[] content = out.toByteArray();
        out = new ByteArrayOutputStream();
        out.write(tag);
        int len = content.length;
        if (len < 128) {
            out.write(len);
        } else {
            int n = (32 - Integer.numberOfLeadingZeros(len) + 7) / 8;
            out.write(0x80 | n);
            for (int i = n - 1; i >= 0; i--) {
                out.write(len >>> (8 * i));
            }
        }
        out.writeBytes(content);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
