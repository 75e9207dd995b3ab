package ZendeZo;

/**
 * A part of a WHERE clause or select list, read from SQL: a column, a function call, a value, a
 * comparison, an AND/OR, a list of values or a subquery.
 */
public interface TranslatedExpression {

    /**
     * The value of the expression over a row of named values (a comparison gives a boolean).
     * Without a row a column has no value and throws.
     */
    SqlValue evaluate(ResultRow row) throws ConnectorException;

    /** The value of the expression without a row: for values written in the statement. */
    default SqlValue evaluate() throws ConnectorException {
        return evaluate(null);
    }
}
