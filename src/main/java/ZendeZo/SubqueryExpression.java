package ZendeZo;

/**
 * A SELECT in parentheses inside a condition, e.g. IN (SELECT ...).
 */
public class SubqueryExpression implements TranslatedExpression {

    private final SelectQuery query;

    public SubqueryExpression(SelectQuery query) {
        this.query = query;
    }

    public SelectQuery getQuery() {
        return query;
    }

    @Override
    public SqlValue evaluate(ResultRow row) throws ConnectorException {
        throw new ConnectorException("SubqueryExpression", "A subquery cannot be evaluated here.");
    }
}
