package ZendeZo;

import java.util.ArrayList;

/**
 * Byte buffers, such as a 7z header's external data blocks.
 */
class ByteArrayList extends ArrayList<byte[]> {
}
