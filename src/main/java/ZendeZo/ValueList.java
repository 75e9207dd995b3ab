/*
 * Holds the translated items of an IN list, read out as an array; evaluating it against a row
 * always throws, as a list has no single value.
 */
package ZendeZo;

/**
 * The list of values of IN (a, b, ...).
 */
public class ValueList implements TranslatedExpression {

    private final SqlList<TranslatedExpression> values;

    public ValueList(SqlList<TranslatedExpression> values) {
        this.values = values;
    }

    public TranslatedExpression[] getValues() {
        return values.toArray(new TranslatedExpression[0]);
    }

    @Override
    public SqlValue evaluate(ResultRow row) throws ConnectorException {
        throw new ConnectorException("ValueList", "A list of values has no single value.");
    }
}
