package ZendeZo;

/**
 * A column named in a statement, with the table it belongs to when one was written.
 */
public class ColumnReference {

    private final TableReference table;
    private final String name;

    public ColumnReference(String name) {
        this(null, name);
    }

    public ColumnReference(TableReference table, String name) {
        this.table = table;
        this.name = name;
    }

    public TableReference getTable() {
        return table;
    }

    public String getName() {
        return name;
    }
}
