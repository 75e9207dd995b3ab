/*
 * Holds the three parts that name a table and joins them into a dotted name.
 */
package ZendeZo;

/**
 * The identity of a table: catalog, schema and table name.
 */
public class ColumnMeta {

    private final String catalog;
    private final String schema;
    private final String tableName;

    public ColumnMeta(String catalog, String schema, String tableName) {
        this.catalog = catalog;
        this.schema = schema;
        this.tableName = tableName;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Same value as getTableName.
     */
    public String getTable() {
        return getTableName();
    }

    /** The non-empty parts joined with '.'. */
    public String getQualifiedName() {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[] {catalog, schema, tableName}) {
            if (!StringUtils.isEmpty(part)) {
                // A dot goes in only once text has been written, so empty leading parts leave no
                // stray dot: catalog null, schema "dbo", table "T" gives "dbo.T".
                sb.append(sb.length() > 0 ? "." : "").append(part);
            }
        }
        return sb.toString();
    }
}
