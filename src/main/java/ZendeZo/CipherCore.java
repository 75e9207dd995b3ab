package ZendeZo;

/**
 * The ChaCha20 block function (RFC 8439) over a 16-word state.
 */
final class CipherCore {

    private CipherCore() {
    }

    /**
     * Sets up the state: the constant "expand 32-byte k", the 32-byte key, then for a 12-byte nonce
     * a 32-bit block counter and the nonce, for an 8-byte nonce a 64-bit counter and the nonce.
     */
    static void initState(int[] state, byte[] key, byte[] nonce, long counter) {
        state[0] = 0x61707865;
        state[1] = 0x3320646e;
        state[2] = 0x79622d32;
        state[3] = 0x6b206574;
        for (int i = 0; i < 8; i++) {
            state[4 + i] = le32(key, 4 * i);
        }
        state[12] = (int) counter;
        int n = 13;
        if (nonce.length == 8) {
            state[n++] = (int) (counter >>> 32);
        }
        for (int i = 0; i + 4 <= nonce.length && n < 16; i += 4) {
            state[n++] = le32(nonce, i);
        }
    }

    /**
     * Copies keystream into out, starting at offset within the current block. At offset 0 a new
     * block is made from state (20 rounds, then the state added) and the block counter moves on.
     */
    static void generateKeyStream(byte[] out, int[] state, int[] work, byte[] block, int offset) {
        int done = 0;
        while (done < out.length) {
            if (offset == 0) {
                makeBlock(state, work, block);
            }
            int n = Math.min(64 - offset, out.length - done);
            System.arraycopy(block, offset, out, done, n);
            done += n;
            offset = (offset + n) % 64;
        }
    }

    private static void makeBlock(int[] state, int[] work, byte[] block) {
        System.arraycopy(state, 0, work, 0, 16);
        for (int i = 0; i < 10; i++) {
            quarterRound(work, 0, 4, 8, 12);
            quarterRound(work, 1, 5, 9, 13);
            quarterRound(work, 2, 6, 10, 14);
            quarterRound(work, 3, 7, 11, 15);
            quarterRound(work, 0, 5, 10, 15);
            quarterRound(work, 1, 6, 11, 12);
            quarterRound(work, 2, 7, 8, 13);
            quarterRound(work, 3, 4, 9, 14);
        }
        for (int i = 0; i < 16; i++) {
            int v = work[i] + state[i];
            for (int b = 0; b < 4; b++) {
                block[4 * i + b] = (byte) (v >>> (8 * b));
            }
        }
        // A 64-bit counter (8-byte nonce) carries into word 13; a 12-byte nonce allows 2^32 blocks.
        if (++state[12] == 0) {
            state[13]++;
        }
    }

    private static void quarterRound(int[] x, int a, int b, int c, int d) {
        x[a] += x[b]; x[d] = Integer.rotateLeft(x[d] ^ x[a], 16);
        x[c] += x[d]; x[b] = Integer.rotateLeft(x[b] ^ x[c], 12);
        x[a] += x[b]; x[d] = Integer.rotateLeft(x[d] ^ x[a], 8);
        x[c] += x[d]; x[b] = Integer.rotateLeft(x[b] ^ x[c], 7);
    }

    private static int le32(byte[] b, int i) {
        return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8 | (b[i + 2] & 0xFF) << 16 | (b[i + 3] & 0xFF) << 24;
    }
}
