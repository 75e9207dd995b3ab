package ZendeZo;

import java.security.MessageDigest;

/**
 * A hash computation over java.security.MessageDigest; doFinal keeps the digest for getDigest.
 */
class HashEngine {

    private final MessageDigest md;
    private byte[] digest;

    HashEngine(MessageDigest md) {
        this.md = md;
    }

    void reset() throws DigestException {
        md.reset();
        digest = null;
    }

    /** Feeds len bytes of in from off; the output arguments are not used by a hash. */
    void update(byte[] in, int off, int len, byte[] out, int outOff) throws DigestException {
        md.update(in, off, len);
    }

    /** Feeds the last bytes and completes the digest. */
    void doFinal(byte[] in, int off, int len) throws DigestException {
        update(in, off, len, null, 0);
        digest = md.digest();
    }

    byte[] getDigest() {
        return digest;
    }
}
