/*
 * Turns parsed SQL pieces back into text: identifiers come from the token unchanged, column
 * definitions and the primary-key clause are built from ColumnDefinition fields, and expressions
 * are rendered by checking their type in turn and recursing into their parts. Parsing and
 * rendering of ALTER TABLE actions both throw, so a subclass must override the two together to
 * support them.
 */
package ZendeZo;

/**
 * The standard SQL dialect: names kept as written and double-quoted, column definitions as name,
 * type and DEFAULT. It knows no ALTER TABLE actions; database dialects extend it.
 */
public class BaseDialect extends SqlDialect {

    @Override
    public String getIdentifier(Token tok) throws Exception {
        // The token's text is returned as is, with no case change or unquoting done here.
        return tok.text;
    }

    @Override
    public String renderAlteration(TableAlteration action) throws Exception {
        // Every alteration fails here, whatever its kind.
        throw new ConnectorException("BaseDialect", "The table alteration " + action.getClass().getSimpleName() + " is not supported.");
    }

    @Override
    public TableAlteration parseAlteration(TokenIterator itr) throws Exception {
        // Reports the next token as unexpected without consuming it; the message lists the
        // keywords a subclass's parser would accept.
        throw SqlParser.unexpected(itr.peek(), "ADD, ALTER, DROP or RENAME");
    }

    @Override
    public String renderColumnDefinition(ColumnDefinition col) throws Exception {
        // Any non-empty autoIncrement value rejects the column instead of being dropped from the
        // SQL.
        if (!StringUtils.isNullOrEmpty(col.autoIncrement)) {
            throw new ConnectorException("BaseDialect", "Auto increment is not supported for the column " + col.name + ".");
        }
        String sql = quoteIdentifier(col.name) + " " + SqlParser.formatDataType(col.dataType, col.size, col.scale);
        // The default value is appended as written, with no quoting, so it must already be SQL
        // text.
        return StringUtils.isNullOrEmpty(col.defaultValue) ? sql : sql + " DEFAULT " + col.defaultValue;
    }

    @Override
    public String renderPrimaryKey(SqlList<ColumnDefinition> columns) throws Exception {
        StringBuilder keys = new StringBuilder();
        // Every column flagged primaryKey joins one composite key in list order; columns a and b
        // flagged give PRIMARY KEY(a, b), each name quoted.
        for (ColumnDefinition col : columns) {
            if (col.primaryKey) {
                keys.append(keys.length() > 0 ? ", " : "").append(quoteIdentifier(col.name));
            }
        }
        // null, not an empty clause, tells the caller there is no key to add.
        return keys.length() == 0 ? null : "PRIMARY KEY(" + keys + ")";
    }

    @Override
    public ColumnDefinition parseColumnDefinition(TokenIterator itr) throws Exception {
        return SqlParser.readColumnDefinition(itr, null, this);
    }

    @Override
    public String renderExpression(TranslatedExpression expr) throws Exception {
        if (expr instanceof FunctionCall) {
            return SqlParser.renderFunction((FunctionCall) expr, this);
        }
        if (expr instanceof Expression) {
            Expression col = (Expression) expr;
            // "*" stays bare, since quoting it would name a column called *.
            String name = "*".equals(col.getName()) ? "*" : quoteIdentifier(col.getName());
            return col.getToken().table == null ? name : quoteIdentifier(col.getToken().table) + "." + name;
        }
        if (expr instanceof SqlValue) {
            SqlValue value = (SqlValue) expr;
            if (value.getName() != null || value.getType() != SqlType.VARCHAR) {
                return value.getName() != null ? value.getName() : value.getString("NULL");
            }
            return new Token(Token.Kind.STRING, value.getString("")).toSql();
        }
        if (expr instanceof ComparisonExpression) {
            ComparisonExpression c = (ComparisonExpression) expr;
            return renderExpression(c.getLeft()) + " " + c.getOperatorText() + " " + renderExpression(c.getRight());
        }
        if (expr instanceof LogicalExpression) {
            LogicalExpression l = (LogicalExpression) expr;
            // Each logical pair gets its own parentheses, so nested AND/OR keep their grouping
            // without relying on operator precedence.
            return "(" + renderExpression(l.getLeft()) + " " + l.getOperator().name().toUpperCase() + " " + renderExpression(l.getRight()) + ")";
        }
        if (expr instanceof ValueList) {
            StringBuilder list = new StringBuilder();
            for (TranslatedExpression value : ((ValueList) expr).getValues()) {
                list.append(list.length() > 0 ? ", " : "").append(renderExpression(value));
            }
            return "(" + list + ")";
        }
        // Any other expression type fails here instead of producing partial SQL.
        throw new ConnectorException("BaseDialect", "A " + expr.getClass().getSimpleName() + " cannot be rendered.");
    }
}
