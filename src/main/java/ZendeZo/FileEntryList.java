package ZendeZo;

import java.util.ArrayList;

/**
 * The file entries of a 7z archive, in header order.
 */
class FileEntryList extends ArrayList<FileEntry> {
}
