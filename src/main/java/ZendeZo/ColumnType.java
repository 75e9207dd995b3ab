package ZendeZo;

/**
 * The definition of a table column: name, type name (xs:type: string, datetime, int) and size
 * (0 for none); toColumn makes the Column at an index.
 */
public class ColumnType {

    private final String name;
    private final String type;
    private final int size;

    public ColumnType(String name, String type, int size) {
        this.name = name;
        this.type = type;
        this.size = size;
    }

    /** A column with the properties xs:type, columnsize (when above 0) and ordinal. */
    public Column toColumn(int index) {
        Column column = new Column(name);
        column.setProperty("xs:type", type);
        if (size > 0) {
            column.setProperty("columnsize", String.valueOf(size));
        }
        column.setProperty("ordinal", String.valueOf(index));
        return column;
    }
}
