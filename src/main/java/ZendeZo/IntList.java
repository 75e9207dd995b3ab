package ZendeZo;

import java.util.ArrayList;

/**
 * A list of 32-bit numbers read from a 7z header.
 */
class IntList extends ArrayList<Integer> {
}
