package ZendeZo;

import java.util.Date;

/**
 * One entry of a 7z archive as its header describes it.
 */
class FileEntry {
    /** Milliseconds from 1601-01-01, the FILETIME epoch, to 1970-01-01. */
    private static final long FILETIME_EPOCH_MILLIS = 11644473600000L;

    int index;
    boolean encrypted;
    String name;
    Date creationTime;
    Date lastAccessTime;
    Date lastWriteTime;
    boolean hasAttributes;
    int attributes;
    long startPosition;
    boolean isDirectory;
    long size;
    int crc;
    boolean crcDefined;

    /** Whether the entry's bytes are stored in a folder: a file with data. */
    boolean hasStream() {
        return !isDirectory && size > 0;
    }

    /** A FILETIME as a date; 0 means none. */
    static Date convertTime(long fileTime) {
        return fileTime == 0 ? null : new Date(fileTime / 10000 - FILETIME_EPOCH_MILLIS);
    }
}
