package ZendeZo;

import java.util.Set;

/**
 * The WHERE condition of a statement as a test of rows of named values. Without a condition every
 * row matches.
 */
public class QueryFilter {

    private final TranslatedExpression condition;

    public QueryFilter(TranslatedExpression condition) {
        this.condition = condition;
    }

    /** The condition on the columns (names in any letter case): a comparison of another name counts as met. */
    public QueryFilter(TranslatedExpression condition, Set<String> columns) {
        this(onColumns(condition, columns));
    }

    private static TranslatedExpression onColumns(TranslatedExpression condition, Set<String> columns) {
        if (condition instanceof LogicalExpression) {
            LogicalExpression l = (LogicalExpression) condition;
            return new LogicalExpression(l.getOperator(), onColumns(l.getLeft(), columns), onColumns(l.getRight(), columns));
        }
        if (condition instanceof ComparisonExpression) {
            ComparisonExpression c = (ComparisonExpression) condition;
            TranslatedExpression column = c.getLeft() instanceof Expression ? c.getLeft() : c.getRight();
            if (column instanceof Expression && !(column instanceof FunctionCall) && !columns.contains(((Expression) column).getName())) {
                return SqlValue.of(true);
            }
        }
        return condition;
    }

    /** True when the condition holds for the row's values (names ignore case). */
    public boolean matches(ResultRow row) throws ConnectorException {
        return condition == null || condition.evaluate(row).isTrue();
    }
}
