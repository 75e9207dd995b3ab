/*
 * Decrypts a 7zAES-coded stream once a key is in place: the key comes either through setKey or
 * from deriveKey, which hashes the password given by setPassword with the coder's properties.
 * decode then reads the IV from the same properties and wraps the input in an AES-CBC decrypting
 * stream, so setKey or deriveKey must run before decode.
 */
package ZendeZo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The 7zAES decoder: AES-256-CBC whose key is SHA-256 over 2^cycles rounds of
 * salt ‖ password (UTF-16LE) ‖ round number (8 bytes little-endian). Properties: byte 0 holds the
 * cycle count (bits 0-5) and the salt (0x80) and IV (0x40) flags, byte 1 the extra salt and IV
 * sizes, then the salt and the IV.
 */
class KeyedDecoder extends Decoder {
    private String password;
    /**
     * 32 bytes for AES-256; null until set or derived.
     */
    private byte[] key;

    KeyedDecoder(CoderInfo coder) {
        super(coder);
    }

    @Override
    boolean needsPassword() {
        return true;
    }

    @Override
    void setPassword(String password) {
        this.password = password;
    }

    void setKey(byte[] key) {
        this.key = key;
    }

    byte[] getKey() {
        return key;
    }

    void deriveKey() throws CryptoException {
        byte[] p = coder.properties;
        // Example: byte 0 = 0xD3 gives cycles 19 (low six bits 010011), with the salt flag and the
        // IV flag both set.
        int cycles = p.length == 0 ? 0 : p[0] & 0x3F;
        byte[] salt = Arrays.copyOfRange(p, 2, 2 + saltSize());
        byte[] pw = password.getBytes(StandardCharsets.UTF_16LE);
        // At 0x3F there is no hashing: the key is the salt followed by the password bytes,
        // zero-filled or cut to 32 bytes.
        if (cycles == 0x3F) {
            key = new byte[32];
            System.arraycopy(salt, 0, key, 0, Math.min(salt.length, 32));
            System.arraycopy(pw, 0, key, salt.length, Math.min(pw.length, 32 - salt.length));
            return;
        }
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] round = new byte[8];
            // 2^cycles rounds (524288 at 19) all feed one running digest; the counter r goes in as
            // 8 bytes, least significant first.
            for (long r = 0; r < 1L << cycles; r++) {
                for (int i = 0; i < 8; i++) {
                    round[i] = (byte) (r >>> (8 * i));
                }
                sha.update(salt);
                sha.update(pw);
                sha.update(round);
            }
            key = sha.digest();
        } catch (GeneralSecurityException e) {
            throw new CryptoException("Cannot derive the 7zAES key.", e);
        }
    }

    @Override
    InputStream decode(InputStream in, long outSize) throws IOException {
        byte[] p = coder.properties;
        // The IV flag plus the low nibble of byte 1; with byte 1 = 0x7F the IV is 1 + 15 = 16
        // bytes.
        int ivSize = p.length < 2 ? 0 : ((p[0] >> 6) & 1) + (p[1] & 0x0F);
        // The IV follows the salt and is zero-padded to the 16 bytes CBC needs.
        byte[] iv = Arrays.copyOf(Arrays.copyOfRange(p, 2 + saltSize(), 2 + saltSize() + ivSize), 16);
        try {
            Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return new CipherInputStream(in, aes);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private int saltSize() {
        byte[] p = coder.properties;
        // The salt flag plus the high nibble of byte 1; byte 1 = 0x7F gives 1 + 7 = 8 salt bytes,
        // at offsets 2 to 9.
        return p.length < 2 ? 0 : ((p[0] >> 7) & 1) + ((p[1] & 0xFF) >> 4);
    }
}
