package ZendeZo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A statement as a request: besides what was read, the inputs its WHERE clause gives, i.e. the
 * column = value comparisons joined by AND.
 */
public class RequestParams extends SelectQuery {

    /** Column name → value text (null for NULL) of each column = value under the ANDs of WHERE. */
    public Map<String, String> getCriteria() {
        Map<String, String> criteria = new LinkedHashMap<String, String>();
        collectCriteria(where, criteria);
        return criteria;
    }

    private static void collectCriteria(TranslatedExpression expr, Map<String, String> criteria) {
        if (expr instanceof LogicalExpression && ((LogicalExpression) expr).getOperator() == LogicalExpression.Operator.And) {
            collectCriteria(((LogicalExpression) expr).getLeft(), criteria);
            collectCriteria(((LogicalExpression) expr).getRight(), criteria);
        } else if (expr instanceof ComparisonExpression && ((ComparisonExpression) expr).getOperator() == ComparisonExpression.Operator.Equal) {
            ComparisonExpression c = (ComparisonExpression) expr;
            boolean swap = c.getRight() instanceof Expression;
            TranslatedExpression column = swap ? c.getRight() : c.getLeft();
            TranslatedExpression value = swap ? c.getLeft() : c.getRight();
            if (column instanceof Expression && !(column instanceof FunctionCall) && value instanceof SqlValue) {
                criteria.put(((Expression) column).getName(), ((SqlValue) value).getString(null));
            }
        }
    }
}
