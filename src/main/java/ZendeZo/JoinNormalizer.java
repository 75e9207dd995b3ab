package ZendeZo;

import java.util.ArrayList;
import java.util.List;

/**
 * Flattens parenthesised joins of a FROM list: a JOIN (b JOIN c ON x) ON y becomes a JOIN b ON y
 * JOIN c ON x. The first table of a group takes the group's join and condition. Only an inner
 * group can be flattened; otherwise the problem goes to the exceptions list and the query stays.
 */
public class JoinNormalizer {

    private final String source;
    private final List<Exception> exceptions;

    /** source names the caller in the errors (null: JoinNormalizer). */
    public JoinNormalizer(String source, List<Exception> exceptions) {
        this.source = source == null ? "JoinNormalizer" : source;
        this.exceptions = exceptions;
    }

    public void normalize(RequestParams query, NormalizerServices services) {
        SqlList<TableReference> flat = new SqlList<TableReference>();
        List<TableReference[]> moves = new ArrayList<TableReference[]>();
        try {
            flatten(query.getFrom(), flat, moves);
        } catch (ConnectorException e) {
            exceptions.add(e);
            return;
        }
        for (TableReference[] move : moves) {
            move[0].joinType = move[1].joinType;
            move[0].joinCondition = move[1].joinCondition;
        }
        query.getFrom().clear();
        query.getFrom().addAll(flat);
    }

    /** Collects the flat list, and each group's first table with the group that hands it its join. */
    private void flatten(List<TableReference> tables, List<TableReference> flat, List<TableReference[]> moves) throws ConnectorException {
        for (TableReference table : tables) {
            if (table.nested == null) {
                flat.add(table);
                continue;
            }
            if (table.joinType != null && !table.joinType.equals("JOIN") && !table.joinType.equals("INNER JOIN")) {
                throw new ConnectorException(source, "A nested join under " + table.joinType + " cannot be flattened.");
            }
            moves.add(new TableReference[] {table.nested.get(0), table});
            flatten(table.nested, flat, moves);
        }
    }
}
