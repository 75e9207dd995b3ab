package ZendeZo;

/**
 * A column named in a statement (or * for all columns). Its token keeps the table qualifier and
 * alias that were written with it.
 */
public class Expression implements TranslatedExpression {

    private final String name;
    private final ExpressionToken token;

    public Expression(String name, ExpressionToken token) {
        this.name = name;
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public ExpressionToken getToken() {
        return token;
    }

    /** The row's value of the column, NULL when the row has none. */
    @Override
    public SqlValue evaluate(ResultRow row) throws ConnectorException {
        if (row == null) {
            throw new ConnectorException("Expression", "The column " + name + " has no value here.");
        }
        return new SqlValue(SqlType.VARCHAR, row.getValue(name));
    }
}
