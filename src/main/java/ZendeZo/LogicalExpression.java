/*
 * Evaluates an AND or OR of two conditions on a row, giving a boolean SqlValue.
 */
package ZendeZo;

/**
 * Two conditions joined by AND or OR.
 */
public class LogicalExpression implements TranslatedExpression {

    /** The logical operators. */
    public enum Operator { And, Or }

    private final Operator operator;
    private final TranslatedExpression left;
    private final TranslatedExpression right;

    public LogicalExpression(Operator operator, TranslatedExpression left, TranslatedExpression right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    public Operator getOperator() {
        return operator;
    }

    public TranslatedExpression getLeft() {
        return left;
    }

    public TranslatedExpression getRight() {
        return right;
    }

    @Override
    public SqlValue evaluate(ResultRow row) throws ConnectorException {
        boolean l = left.evaluate(row).isTrue();
        // The right side is evaluated only when needed: with And and a false left, or Or and a
        // true left, it is skipped, so its errors do not surface.
        if (operator == Operator.And) {
            return SqlValue.of(l && right.evaluate(row).isTrue());
        }
        return SqlValue.of(l || right.evaluate(row).isTrue());
    }
}
