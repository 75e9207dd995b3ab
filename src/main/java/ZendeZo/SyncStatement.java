package ZendeZo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One statement of an updategram sync block, from a before/after pair: INSERT (after only),
 * DELETE (before only) or UPDATE (both). The after row's attributes are the values (markers
 * @column), the before row's the key (markers @k_column); the parameters follow the markers,
 * each with its column's type name where TypeUtil knows it, else varchar.
 */
public class SyncStatement {

    private final OperationType operation;
    private final String table;
    private final Map<String, String> values;
    private final Map<String, String> keys;
    public List<SyncParam> parameters = new ArrayList<SyncParam>();

    /**
     * values: the after row's columns (null for a DELETE); keys: the before row's (null for an
     * INSERT); types: the table's type names by column.
     */
    SyncStatement(String table, Map<String, String> values, Map<String, String> keys, Map<String, String> types) {
        this.table = table;
        this.values = values != null ? values : new LinkedHashMap<String, String>();
        this.keys = keys != null ? keys : new LinkedHashMap<String, String>();
        this.operation = keys == null ? OperationType.INSERT : values == null ? OperationType.DELETE : OperationType.UPDATE;
        for (Map.Entry<String, String> e : this.values.entrySet()) {
            parameters.add(new SyncParam(e.getKey(), type(types.get(e.getKey())), e.getValue()));
        }
        for (Map.Entry<String, String> e : this.keys.entrySet()) {
            parameters.add(new SyncParam("k_" + e.getKey(), type(types.get(e.getKey())), e.getValue()));
        }
    }

    /** The statement with the dialect's quoted names. */
    public String toSql(SqlDialect dialect) {
        return render(dialect);
    }

    /** The statement with the names unquoted. */
    public String getText() {
        return render(null);
    }

    private String render(SqlDialect dialect) {
        StringBuilder sql = new StringBuilder();
        if (operation == OperationType.INSERT) {
            sql.append("INSERT INTO ").append(name(table, dialect)).append(" (");
            StringBuilder markers = new StringBuilder();
            for (String column : values.keySet()) {
                String sep = markers.length() > 0 ? ", " : "";
                sql.append(sep).append(name(column, dialect));
                markers.append(sep).append('@').append(column);
            }
            return sql.append(") VALUES (").append(markers).append(')').toString();
        }
        if (operation == OperationType.DELETE) {
            sql.append("DELETE FROM ").append(name(table, dialect));
        } else {
            sql.append("UPDATE ").append(name(table, dialect)).append(" SET ");
            appendPairs(sql, values, "", ", ", dialect);
        }
        if (!keys.isEmpty()) {
            appendPairs(sql.append(" WHERE "), keys, "k_", " AND ", dialect);
        }
        return sql.toString();
    }

    private static void appendPairs(StringBuilder sql, Map<String, String> columns, String prefix, String sep, SqlDialect dialect) {
        int n = 0;
        for (String column : columns.keySet()) {
            sql.append(n++ > 0 ? sep : "").append(name(column, dialect)).append(" = @").append(prefix).append(column);
        }
    }

    private static String type(String type) {
        try {
            TypeUtil.toSqlType(type);
            return type;
        } catch (ConnectorException e) {
            return "varchar";
        }
    }

    private static String name(String name, SqlDialect dialect) {
        return dialect == null ? name : dialect.quoteIdentifier(name);
    }
}
