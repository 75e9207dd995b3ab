/*
 * Produces keystream bytes for a stream cipher. It works from a 16-word state set up from the key,
 * nonce and starting block counter. It marks itself initialized and unpadded.
 */
package ZendeZo;

class KeyStreamEngine extends CipherBase {
    private int[] state = new int[16];
    private int[] workBlock = new int[16];
    private byte[] keyBlock = new byte[64];
    private int blockOffset = 0;

    KeyStreamEngine(byte[] key, byte[] nonce, int mode, int direction, long blockCounter) {
        super(nonce, 64, 64, mode, direction);
        CipherCore.initState(state, key, nonce, blockCounter);
        initialized = true;
        streamCipher = true;
        noPadding = true;
    }

    @Override
    protected void generateBlock() throws Exception {
        CipherCore.generateKeyStream(buffer, state, workBlock, keyBlock, blockOffset);
        // Tracks the position inside the 64-byte keystream block. For example, with a 40-byte
        // buffer the offset goes 0, 40, 16.
        blockOffset += buffer.length;
        blockOffset %= 64;
    }
}
