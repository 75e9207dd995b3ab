/*
 * Receives bytes as successive slices of a buffer, followed by a completion call.
 */
package ZendeZo;

public interface ByteChunkSink {
	public void write(byte[] buffer, int offset, int length);
	public void finish();
}
