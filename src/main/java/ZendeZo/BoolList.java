package ZendeZo;

import java.util.ArrayList;

/**
 * A list of flags (bit vectors) read from a 7z header.
 */
class BoolList extends ArrayList<Boolean> {
}
