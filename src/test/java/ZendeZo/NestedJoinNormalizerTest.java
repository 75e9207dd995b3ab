/*
 * Checks NestedJoinNormalizer, which lifts parenthesised join groups in a FROM list up to
 * top-level entries. isRequired reports whether any nested group is left, and apply rewrites the
 * query in place, adding messages to the errors list instead of throwing. The from helper renders
 * the FROM list so the tests can compare join order and ON conditions as text.
 */
package ZendeZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NestedJoinNormalizerTest {

    private final List<Exception> errors = new ArrayList<Exception>();
    /**
     * The list given here is where apply reports groups it cannot flatten.
     */
    private final NestedJoinNormalizer rule = new NestedJoinNormalizer(null, errors);

    /** Each FROM entry as name, join and rendered condition. */
    private static String from(SelectQuery query) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (TableReference t : query.getFrom()) {
            // A nested group is shown as "(...)" so that the test can tell a flattened entry from
            // one left in place.
            sb.append(t.joinType == null ? "" : " " + t.joinType + " ").append(t.nested != null ? "(...)" : t.getName());
            sb.append(t.joinCondition == null ? "" : " ON " + new BaseDialect().renderExpression(t.joinCondition));
        }
        return sb.toString();
    }

    @Test
    public void aNestedJoinIsFlattened() throws Exception {
        SelectQuery query = SqlStatement.parse("SELECT * FROM a JOIN (b JOIN c ON b.k = c.k) ON a.k = b.k WHERE a.x = 1").getStatement();
        assertTrue(rule.isRequired(query));
        rule.apply(query);
        // The group's ON condition (a.k = b.k) moves to b, its first table, and c keeps its own
        // condition, so the result is a plain left-to-right join chain.
        assertEquals("a JOIN b ON \"a\".\"k\" = \"b\".\"k\" JOIN c ON \"b\".\"k\" = \"c\".\"k\"", from(query));
        // Once flattened nothing is nested, so a second apply has nothing to do.
        assertFalse(rule.isRequired(query));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void flatJoinsNeedNothingAndAnOuterGroupStays() throws Exception {
        assertFalse(rule.isRequired(SqlStatement.parse("SELECT * FROM a LEFT OUTER JOIN b ON a.k = b.k").getStatement()));
        SelectQuery query = SqlStatement.parse("SELECT * FROM a JOIN (b JOIN c ON b.k = c.k) ON a.k = b.k"
                + " LEFT JOIN (d JOIN e ON d.k = e.k) ON a.k = d.k").getStatement();
        rule.apply(query);
        // Because one group sits under LEFT JOIN, neither group is flattened, not even the one
        // under a plain JOIN.
        assertEquals("a JOIN (...) ON \"a\".\"k\" = \"b\".\"k\" LEFT JOIN (...) ON \"a\".\"k\" = \"d\".\"k\"", from(query));
        // b, the first table inside the kept group, still has no condition of its own, since the
        // ON stays on the group.
        assertNull(query.getFrom().get(1).nested.get(0).joinCondition);
        assertEquals("A nested join under LEFT JOIN cannot be flattened.", errors.get(0).getMessage());
    }
}
