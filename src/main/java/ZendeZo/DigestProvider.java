/*
 * Turns an algorithm name into a HashEngine over a JDK MessageDigest, and hashes a whole byte
 * array in one call; a name the JDK does not know becomes a checked DigestException.
 */
package ZendeZo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Creates hash engines by algorithm name (SHA1, SHA-256, SHA512/256, MD5, ... in any letter case).
 */
final class DigestProvider {

    private DigestProvider() {
    }

    static HashEngine create(String alg) throws DigestException {
        try {
            return new HashEngine(MessageDigest.getInstance(alg));
        } catch (NoSuchAlgorithmException ex) {
            // The JDK's exception is kept as the cause.
            throw new DigestException("Unsupported hash algorithm \"" + alg + "\".", ex);
        }
    }

    static byte[] digest(String alg, byte[] data) throws DigestException {
        HashEngine engine = create(alg);
        // A null data array throws NullPointerException here, before any hashing.
        engine.doFinal(data, 0, data.length);
        return engine.getDigest();
    }
}
