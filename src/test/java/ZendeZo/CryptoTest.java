/*
 * Tests the program's digest, ChaCha20 keystream and DER set encoding against known values.
 * Digests are checked against fixed SHA-1 and SHA-256 outputs, including reset and ranged updates,
 * and against the global DigestConfig.fipsMode switch. The keystream is checked against the JDK's
 * own ChaCha20 cipher. The DER tests decode each expected byte string field by field, so the hex
 * must stay exact.
 */
package ZendeZo;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.ChaCha20ParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.After;
import org.junit.Test;

public class CryptoTest {

    private static final HexFormat HEX = HexFormat.of();

    @After
    public void fipsOff() {
        // fipsMode is a static flag shared by every test, so it is cleared after each one or later
        // digest tests would see FIPS rules.
        DigestConfig.fipsMode = false;
    }

    @Test
    public void digests() throws Exception {
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", HEX.formatHex(MessageDigestHelper.sha1("abc".getBytes())));
        MessageDigestHelper md = new MessageDigestHelper("SHA256");
        md.updateAll("junk".getBytes());
        // reset drops the "junk" input, and the two ranged updates feed "ab" (offset 1, length 2)
        // and then "c" (offset 2, length 1). The result is therefore SHA-256 of "abc".
        md.reset();
        md.updateRange("xabx".getBytes(), 1, 2);
        md.updateRange("xxc".getBytes(), 2, 1);
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", HEX.formatHex(md.finish()));
        // An empty algorithm name gives null rather than an exception, while an unsupported name
        // throws DigestException.
        assertNull(MessageDigestHelper.digest("", new byte[0]));
        try {
            MessageDigestHelper.digest("ripemd160", new byte[0]);
            fail();
        } catch (DigestException expected) {
        }
        DigestConfig.fipsMode = true;
        try {
            MessageDigestHelper.digest("md5", "abc".getBytes());
            fail();
        } catch (DigestException e) {
            // The message shows the name upper-cased ("md5" becomes "MD5").
            assertEquals("Hash algorithm \"MD5\" is not supported in FIPS compliance mode.", e.getMessage());
        }
        // SHA-1 is still allowed with FIPS mode on.
        assertEquals(20, MessageDigestHelper.sha1(new byte[0]).length);
    }

    @Test
    public void keystreamMatchesRfc8439AndJdk() throws Exception {
        byte[] key = new byte[32];
        for (int i = 0; i < 32; i++) {
            key[i] = (byte) i;
        }
        byte[] nonce = HEX.parseHex("000000000000004a00000000");
        byte[] plain = ("Ladies and Gentlemen of the class of '99: If I could offer you only one tip for the future,"
                + " sunscreen would be it.").getBytes(StandardCharsets.US_ASCII);
        Cipher jdk = Cipher.getInstance("ChaCha20");
        jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ChaCha20"), new ChaCha20ParameterSpec(nonce, 1));
        // The JDK cipher, started at block counter 1, gives the reference ciphertext.
        byte[] expected = jdk.doFinal(plain);

        // Uneven pieces cross the 64-byte block edges at different points.
        byte[] cipher = new byte[plain.length];
        // The engine built with these arguments must give the same bytes as the JDK cipher started
        // at counter 1.
        KeyStreamEngine enc = new KeyStreamEngine(key, nonce, 0, 0, 1);
        // Seven-byte pieces do not divide 64, so the piece at offset 63 covers bytes 63 to 69 and
        // has to carry keystream state across a block.
        for (int off = 0; off < plain.length; off += 7) {
            enc.update(plain, off, Math.min(7, plain.length - off), cipher, off);
        }
        assertEquals("6e2e359a2568f98041ba0728dd0d6981", HEX.formatHex(cipher, 0, 16));
        assertArrayEquals(expected, cipher);

        byte[] back = new byte[plain.length];
        // Applying the same keystream again from a fresh engine undoes the XOR and gives back the
        // plaintext.
        new KeyStreamEngine(key, nonce, 0, 0, 1).update(cipher, 0, cipher.length, back, 0);
        assertArrayEquals(plain, back);
    }

    private static AlgorithmIdentifier algorithm(String oid, boolean nullParameters) {
        AlgorithmIdentifier id = new AlgorithmIdentifier();
        id.algorithm = oid;
        id.nullParameters = nullParameters;
        return id;
    }

    private static String der(Asn1Object... elements) throws Asn1Exception {
        DigestAlgorithmIdentifiers set = new DigestAlgorithmIdentifiers();
        for (Asn1Object e : elements) {
            set.elements.add(e);
        }
        Asn1Writer out = new Asn1Writer();
        set.encode(out);
        return HEX.formatHex(out.toByteArray());
    }

    @Test
    public void derSetOfAlgorithmIdentifiers() throws Exception {
        // Reads as SET (31) of length 0b holding a SEQUENCE (30) of length 09: OID tag 06, length
        // 05, the five OID bytes, then NULL 05 00. Without null parameters the NULL is left out,
        // so both lengths drop by 2 (31 09 30 07).
        assertEquals("310b300906052b0e03021a0500", der(algorithm("1.3.14.3.2.26", true)));
        assertEquals("3109300706052b0e03021a", der(algorithm("1.3.14.3.2.26", false)));
        assertEquals("310f300d06096086480165030402010500", der(algorithm("2.16.840.1.101.3.4.2.1", true)));
        // 14 elements of 9 bytes: 126 content bytes fit the short length form; 15 need 81 87.
        AlgorithmIdentifier[] many = new AlgorithmIdentifier[15];
        java.util.Arrays.fill(many, algorithm("1.3.14.3.2.26", false));
        assertTrue(der(java.util.Arrays.copyOf(many, 14)).startsWith("317e3007"));
        assertTrue(der(many).startsWith("3181873007"));

        Asn1Writer out = new Asn1Writer();
        DigestAlgorithmIdentifiers set = new DigestAlgorithmIdentifiers();
        set.elements.add(algorithm("1.3.14.3.2.26", true));
        // A nested DigestAlgorithmIdentifiers is not an AlgorithmIdentifier, so encoding fails
        // type validation with code 222.
        set.elements.add(new DigestAlgorithmIdentifiers());
        try {
            set.encode(out);
            fail();
        } catch (Asn1Exception e) {
            assertEquals(222, e.getCode());
            assertEquals("Type validation error in DigestAlgorithmIdentifiers.", e.getMessage());
        }
        // The failed encode wrote nothing, so the writer stays empty even though the first element
        // was valid.
        assertEquals(0, out.toByteArray().length);
    }
}
