package ZendeZo;

import java.io.ByteArrayOutputStream;

/**
 * Collects decoded bytes in memory; the name is the entry's (or "" for a header).
 */
class MemoryOutputTarget extends ByteArrayOutputStream implements OutputTarget {
    final String name;

    MemoryOutputTarget(String name) {
        this.name = name;
    }
}
