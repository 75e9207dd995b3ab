package ZendeZo;

import java.math.BigDecimal;

/**
 * A value: a literal of a statement (text, number, NULL, TRUE/FALSE), a parameter marker (@name
 * or ?, whose value is unknown: NULL), or the result of evaluating an expression.
 */
public class SqlValue implements TranslatedExpression {

    private final SqlType type;
    private final String value;
    private final String name;

    public SqlValue(SqlType type, String value) {
        this(type, value, null);
    }

    /** A parameter marker as written, e.g. "@id". */
    public SqlValue(String marker) {
        this(SqlType.NULL, null, marker);
    }

    private SqlValue(SqlType type, String value, String name) {
        this.type = value == null ? SqlType.NULL : type;
        this.value = value;
        this.name = name;
    }

    static SqlValue of(boolean b) {
        return new SqlValue(SqlType.BOOLEAN, String.valueOf(b));
    }

    public SqlType getType() {
        return type;
    }

    /** The value as text, or def when it is NULL. */
    public String getString(String def) {
        return value == null ? def : value;
    }

    /** The marker as written, or null for a value. */
    public String getName() {
        return name;
    }

    public boolean isTrue() {
        return "true".equalsIgnoreCase(value);
    }

    /** Orders two non-NULL values: as numbers when both are numbers, else as text. */
    public int compareTo(SqlValue other) {
        try {
            return new BigDecimal(value.trim()).compareTo(new BigDecimal(other.value.trim()));
        } catch (NumberFormatException e) {
            return value.compareTo(other.value);
        }
    }

    @Override
    public SqlValue evaluate(ResultRow row) {
        return this;
    }
}
