/*
 * Pushes queued input bytes through a StreamEncoder, driven by a small state machine in encode.
 * State 0 builds the encoder and moves to 3, state 3 drains queued bytes into it, and state 1
 * finishes it and moves to 2, after which encode does nothing. Bytes handed to write go to the
 * sink when one is set.
 */
package ZendeZo;

class EncodingOutStream extends EncoderStreamBase implements EncodedOutput {
    private int mode = 16;
    private StreamEncoder encoder = null;
    private ByteSink sink = null;

    public EncodingOutStream(int mode) {
        this.mode = mode;
        state = 0;
        input = new ByteQueue();
        reset();
    }

    @Override
    public int encode(byte[] data, int offset, int len) throws ArchiveException {
        try {
            switch (state) {
                case 0: {
                    state = 3;
                    // The first call sizes the encoder by len, or by 4096 when len is zero or
                    // negative, then falls through and drains input in the same call.
                    encoder = new StreamEncoder(null, mode, this, len > 0 ? len : 4096);
                    break;
                }
                case 1: {
                    // Finishing before any encode call still creates an encoder, with len as
                    // given, so finish always has an encoder to act on.
                    if (encoder == null) {
                        encoder = new StreamEncoder(null, mode, this, len);
                    }
                    encoder.finish();
                    state = 2;
                    return 0;
                }
                case 3: {
                    break;
                }
                default: {
                    return 0;
                }
            }
            if (!isFinished()) {
                int ch = 0;
                // Only bytes from readInput are encoded until it returns -1; the data and offset
                // arguments are not read.
                while ((ch = readInput()) != -1) {
                    encoder.write(ch);
                }
            }
        } catch (Exception ex) {
            throw new ArchiveException(104, "Error encoding data.");
        }
        return 0;
    }

    @Override
    public void setSink(ByteSink sink) {
        this.sink = sink;
    }

    @Override
    public void write(byte[] data, int offset, int size) {
        if (sink != null)
            try {
                sink.write(data, offset, size);
            } catch (Exception e) {
                throw new ArchiveException(104, "Error encoding data.");
            }
        // bytesWritten grows by size even when no sink is set.
        bytesWritten += size;
    }
}
