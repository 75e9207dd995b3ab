package ZendeZo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads dotted names such as schema.table.column.
 */
public final class NameParser {

    private NameParser() {
    }

    /** The parts of a dotted name, each read by the dialect (a.b.c gives a, b, c). */
    public static String[] readQualifiedName(TokenIterator itr, SqlDialect dialect) throws Exception {
        List<String> parts = new ArrayList<String>();
        do {
            parts.add(SqlParser.readIdentifier(itr.next(), dialect));
        } while (itr.accept("."));
        return parts.toArray(new String[0]);
    }
}
