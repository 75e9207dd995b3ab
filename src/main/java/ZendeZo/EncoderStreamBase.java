package ZendeZo;

/**
 * Base of an encoding output stream: bytes fed to it are queued in input, and the subclass's
 * encode drains the queue into its encoder. States: 0 new, 3 feeding, 1 finish requested,
 * 2 finished.
 */
abstract class EncoderStreamBase {
    protected int state;
    protected ByteQueue input;
    protected long bytesWritten;

    public void reset() {
        if (input != null) {
            input.clear();
        }
        state = 0;
        bytesWritten = 0;
    }

    public boolean isFinished() {
        return state == 2;
    }

    /** The next queued byte, or -1 when the queue is empty. */
    public int readInput() {
        return input.read();
    }

    /** Encodes the queued input; the arguments are the bytes just fed, for sizing only. */
    public abstract int encode(byte[] data, int offset, int len);

    public abstract void setSink(ByteSink sink);

    /** Queues the bytes and encodes them. */
    public void feed(byte[] data, int offset, int len) {
        input.write(data, offset, len);
        encode(data, offset, len);
    }

    /** Encodes what is left and ends the encoded stream. */
    public void finish() {
        state = 1;
        encode(new byte[0], 0, 0);
    }
}
