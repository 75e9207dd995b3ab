package ZendeZo;

import java.util.ArrayList;

/**
 * A list of 64-bit numbers read from a 7z header.
 */
class LongList extends ArrayList<Long> {
}
