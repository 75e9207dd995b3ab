package ZendeZo;

/**
 * Wraps a hash engine and offers one-shot digest helpers
 */
public class MessageDigestHelper {

    HashEngine engine = null;

    /**
     * Computes SHA1 digest for a given data buffer
     */
    public static byte[] sha1(byte[] data) {
        byte[] digest = new byte[0];

        try {
            digest = digest("sha1", data);
        } catch (Exception ex) {
        }

        return digest;
    }

    /**
     * Computes the digest based on a given algorithm
     */
    public static byte[] digest(String alg, byte[] data) throws DigestException {
        byte[] digest = null;

        if (alg != null && alg.length() > 0) {
            alg = alg.toUpperCase();
            if (DigestConfig.fipsMode && alg.startsWith("MD"))
                throw new DigestException("Hash algorithm \"" + alg + "\" is not supported in FIPS compliance mode.");
            digest = DigestProvider.digest(alg, data);
        }

        return digest;
    }

    /**
     * Creates a helper for the given algorithm
     */
    public MessageDigestHelper(String alg) throws DigestException {
        // The engine is reset as soon as it is created, so the first update starts clean.
        engine = DigestProvider.create(alg);
        reset();
    }

    /**
     * Resets the engine
     */
    public void reset() {
        try {
            engine.reset();
        } catch (DigestException ex) {
            // The checked digest error is wrapped unchecked, so these methods declare no throws.
            throw new DigestRuntimeException(ex);
        }
    }

    /**
     * Update whole input for digest computation
     */
    public void updateAll(byte[] input) {
        try {
            // Feeds the whole array. A null array throws before the engine is called.
            engine.update(input, 0, input.length, input, 0);
        } catch (DigestException ex) {
            throw new DigestRuntimeException(ex);
        }
    }

    /**
     * Updates the digest engine
     */
    public void updateRange(byte[] input, int offset, int len) {
        try {
            engine.update(input, offset, len, input, 0);
        } catch (DigestException ex) {
            throw new DigestRuntimeException(ex);
        }
    }

    /**
     * Returns computed digest
     */
    public byte[] finish() {
        try {
            // Finishes with an empty final block, then reads the digest.
            engine.doFinal(new byte[0], 0, 0);
            return engine.getDigest();
        } catch (DigestException ex) {
            throw new DigestRuntimeException(ex);
        }
    }
}
