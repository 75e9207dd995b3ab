package ZendeZo;

/**
 * The WHERE condition of a statement as a test of rows of named values. Without a condition every
 * row matches.
 */
public class QueryFilter {

    private final TranslatedExpression condition;

    public QueryFilter(TranslatedExpression condition) {
        this.condition = condition;
    }

    /** True when the condition holds for the row's values (names ignore case). */
    public boolean matches(ResultRow row) throws ConnectorException {
        return condition == null || condition.evaluate(row).isTrue();
    }
}
