/*
 * Compares two operand expressions over a result row and returns the outcome as a boolean
 * SqlValue. evaluate always evaluates the left operand first. IS and IS NOT stop there. IN and NOT
 * IN evaluate each list item. The other operators evaluate the right operand, and LIKE turns its
 * text into a regular expression.
 */
package ZendeZo;

import java.util.regex.Pattern;

/**
 * A comparison of two operands: =, <>, <, <=, >, >=, [NOT] LIKE, [NOT] IN and IS [NOT] NULL.
 * Evaluated over a row, a comparison with NULL is false (IS tests it), numbers compare as numbers
 * and text as text, case-sensitively.
 */
public class ComparisonExpression implements TranslatedExpression {

    /** The comparison operators, with their SQL text. */
    public enum Operator {
        Equal("="), NotEqual("<>"), Less("<"), LessOrEqual("<="), Greater(">"), GreaterOrEqual(">="),
        Like("LIKE"), NotLike("NOT LIKE"), In("IN"), NotIn("NOT IN"), Is("IS"), IsNot("IS NOT");

        private final String text;

        Operator(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        /** The operator written as text (!= is <>), or null. */
        public static Operator fromText(String text) {
            for (Operator op : values()) {
                // Matching ignores case, so "not like" gives NotLike, and "!=" is taken as
                // NotEqual besides "<>".
                if (op.text.equalsIgnoreCase(text) || op == NotEqual && "!=".equals(text)) {
                    return op;
                }
            }
            return null;
        }
    }

    private final Operator operator;
    private final TranslatedExpression left;
    private final TranslatedExpression right;

    public ComparisonExpression(Operator operator, TranslatedExpression left, TranslatedExpression right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    public Operator getOperator() {
        return operator;
    }

    public String getOperatorText() {
        return operator.getText();
    }

    public TranslatedExpression getLeft() {
        return left;
    }

    public TranslatedExpression getRight() {
        return right;
    }

    /** The left operand's column name, or null when it is not a column. */
    public String getLeftColumnName() {
        return left instanceof Expression ? ((Expression) left).getName() : null;
    }

    public String getRightColumnName() {
        return right instanceof Expression ? ((Expression) right).getName() : null;
    }

    @Override
    public SqlValue evaluate(ResultRow row) throws ConnectorException {
        SqlValue l = left.evaluate(row);
        // Only the left value is tested, and the right operand is never evaluated: NULL IS NULL is
        // true, NULL IS NOT NULL is false.
        if (operator == Operator.Is || operator == Operator.IsNot) {
            return SqlValue.of((l.getType() == SqlType.NULL) == (operator == Operator.Is));
        }
        if (operator == Operator.In || operator == Operator.NotIn) {
            // A right side that is not a ValueList counts as a one-item list.
            TranslatedExpression[] items = right instanceof ValueList ? ((ValueList) right).getValues() : new TranslatedExpression[] {right};
            boolean found = false;
            for (TranslatedExpression item : items) {
                SqlValue v = item.evaluate(row);
                // Every item is evaluated without stopping at a match, and a NULL on either side
                // never counts as one.
                found |= l.getType() != SqlType.NULL && v.getType() != SqlType.NULL && l.compareTo(v) == 0;
            }
            // A NULL left value is false for both IN and NOT IN; 3 NOT IN (1, NULL) finds nothing
            // and so is true.
            return SqlValue.of(l.getType() != SqlType.NULL && found == (operator == Operator.In));
        }
        SqlValue r = right.evaluate(row);
        // This holds for every remaining operator, so NULL <> 1 is false too.
        if (l.getType() == SqlType.NULL || r.getType() == SqlType.NULL) {
            return SqlValue.of(false);
        }
        if (operator == Operator.Like || operator == Operator.NotLike) {
            // The whole left text must match, so 'a%' matches "abc" but not "xabc".
            return SqlValue.of(likePattern(r.getString("")).matcher(l.getString("")).matches() == (operator == Operator.Like));
        }
        // How two values order is left to SqlValue.compareTo; default is reached only by
        // GreaterOrEqual, since every other operator has returned.
        int c = l.compareTo(r);
        switch (operator) {
        case Equal: return SqlValue.of(c == 0);
        case NotEqual: return SqlValue.of(c != 0);
        case Less: return SqlValue.of(c < 0);
        case LessOrEqual: return SqlValue.of(c <= 0);
        case Greater: return SqlValue.of(c > 0);
        default: return SqlValue.of(c >= 0);
        }
    }

    /** A LIKE pattern as a regular expression: % is any text, _ one character. */
    private static Pattern likePattern(String like) {
        StringBuilder regex = new StringBuilder();
        for (char c : like.toCharArray()) {
            // Characters other than the wildcards are quoted so regex symbols stay literal, and
            // there is no escape character: "a_c%" needs "a", any one character, "c", then
            // anything.
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        // DOTALL lets % and _ match line breaks too.
        return Pattern.compile(regex.toString(), Pattern.DOTALL);
    }
}
