package ZendeZo;

import java.util.zip.CRC32;

/**
 * CRC-32 as 7z stores it, as a signed 32-bit value.
 */
class Crc32 {
    private final CRC32 crc = new CRC32();

    public void update(byte[] data, int offset, int length) {
        crc.update(data, offset, length);
    }

    public int getValue() {
        return (int) crc.getValue();
    }
}
