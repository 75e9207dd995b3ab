package ZendeZo;

/**
 * Small lookups the filter builder shares: supported operators, columns and select-list names.
 */
public final class FilterHelper {

    private FilterHelper() {
    }

    /** True when the comma-separated list names the operator's SQL text (any case, spaces trimmed). */
    public static boolean isOperatorSupported(String operators, ComparisonExpression.Operator operator) {
        if (StringUtils.isEmpty(operators) || operator == null) {
            return false;
        }
        for (String op : StringUtils.split(operators, ",")) {
            if (op.trim().equalsIgnoreCase(operator.getText())) {
                return true;
            }
        }
        return false;
    }

    public static Column findColumn(String name, ParameterMapper columns) {
        return columns.findColumn(name);
    }

    /** The alias a select-list column was given, else the name written. */
    public static void resolveName(ExpressionToken token, NameHolder holder) {
        holder.name = token.alias != null ? token.alias : token.text;
    }
}
