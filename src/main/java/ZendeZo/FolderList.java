package ZendeZo;

import java.util.ArrayList;

/**
 * The folders (solid blocks) of a 7z archive.
 */
class FolderList extends ArrayList<Folder> {
}
