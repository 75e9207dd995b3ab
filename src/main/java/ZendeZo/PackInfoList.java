package ZendeZo;

import java.util.ArrayList;

/**
 * Packed streams of a 7z archive.
 */
class PackInfoList extends ArrayList<PackInfo> {
}
