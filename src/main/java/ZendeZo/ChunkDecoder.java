package ZendeZo;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Decodes a body that arrives in pieces as UTF-8; a character split between two pieces is kept
 * until the rest arrives.
 */
public class ChunkDecoder {

    private final CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder()
            .onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
    private ByteBuffer rest = ByteBuffer.allocate(0);
    private String text = "";

    /** Decodes the piece, after the bytes kept from the one before. */
    public void decode(byte[] piece) {
        ByteBuffer in = ByteBuffer.allocate(rest.remaining() + piece.length);
        in.put(rest).put(piece).flip();
        CharBuffer out = CharBuffer.allocate(in.remaining() + 1);
        decoder.decode(in, out, false);
        rest = in;
        text = out.flip().toString();
    }

    /** The text of the last piece. */
    public String getText() {
        return text;
    }
}
