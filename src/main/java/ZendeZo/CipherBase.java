package ZendeZo;

/**
 * Base of a keystream cipher: data is XORed with the keystream held in buffer, which the subclass
 * refills through generateBlock before first use and whenever it is used up. The IV, block size,
 * mode and direction are the subclass's business (a stream cipher encrypts and decrypts alike).
 */
abstract class CipherBase {

    protected boolean initialized;
    protected boolean streamCipher;
    protected boolean noPadding;
    protected byte[] buffer;
    /** Keystream bytes of buffer already used; buffer.length means none left. */
    private int used;

    CipherBase(byte[] iv, int blockSize, int bufferSize, int mode, int direction) {
        buffer = new byte[bufferSize];
        used = bufferSize;
    }

    /** Fills buffer with the next keystream bytes. */
    protected abstract void generateBlock() throws Exception;

    /**
     * XORs len bytes of in from off with the keystream into out from outOff; encrypting and
     * decrypting are the same operation.
     */
    public void update(byte[] in, int off, int len, byte[] out, int outOff) throws CryptoException {
        try {
            for (int i = 0; i < len; i++) {
                if (used == buffer.length) {
                    generateBlock();
                    used = 0;
                }
                out[outOff + i] = (byte) (in[off + i] ^ buffer[used++]);
            }
        } catch (Exception ex) {
            throw new CryptoException(StringUtils.getMessage(ex), ex);
        }
    }
}
