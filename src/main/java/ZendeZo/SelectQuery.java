package ZendeZo;

/**
 * A statement as read: its columns, its FROM list (the first table, then the joined ones), WHERE
 * condition, ORDER BY columns and LIMIT. INSERT, UPDATE, DELETE and EXEC fill the table (the
 * procedure for EXEC) and, for UPDATE and DELETE, the condition.
 */
public class SelectQuery {

    final SqlList<Expression> columns = new SqlList<Expression>();
    final SqlList<TableReference> from = new SqlList<TableReference>();
    TranslatedExpression where;
    SqlList<Expression> orderBy;
    int limit = -1;

    public SqlList<Expression> getColumns() {
        return columns;
    }

    public SqlList<TableReference> getFrom() {
        return from;
    }

    /** The WHERE condition, or null. */
    public TranslatedExpression getWhere() {
        return where;
    }

    /** The ORDER BY columns (each token tells DESC), or null without ORDER BY. */
    public SqlList<Expression> getOrderBy() {
        return orderBy;
    }

    /** The LIMIT, or -1 without one. */
    public int getLimit() {
        return limit;
    }

    /** The first table's name. */
    public String getTableName() {
        return from.isEmpty() ? null : from.get(0).getName();
    }

    /** The first table's catalog, schema and name. */
    public ColumnMeta getColumnMeta() {
        TableReference table = from.isEmpty() ? new TableReference(null) : from.get(0);
        return new ColumnMeta(table.getCatalog(), table.getSchema(), table.getName());
    }
}
