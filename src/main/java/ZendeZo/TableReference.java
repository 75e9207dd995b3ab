package ZendeZo;

/**
 * A table named in a statement. In a FROM list it also carries how it is joined: the join
 * keywords (JOIN, LEFT OUTER JOIN, ...; null for the first table), the ON condition, and for a
 * parenthesised join the tables inside it (then the name is null).
 */
public class TableReference {

    private final String catalog;
    private final String schema;
    private final String name;

    public String alias;
    public String joinType;
    public TranslatedExpression joinCondition;
    public SqlList<TableReference> nested;

    public TableReference(String name) {
        this(null, null, name);
    }

    public TableReference(String catalog, String schema, String name) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }
}
