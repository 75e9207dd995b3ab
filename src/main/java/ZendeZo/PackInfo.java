package ZendeZo;

/**
 * One packed stream of a 7z archive: where it starts, how long it is and its CRC. The offset is
 * absolute for the main streams and relative to the packed header bytes for the header's own.
 */
class PackInfo {
    long offset;
    long size;
    int crc;
}
