package ZendeZo;

/**
 * Finds a table's columns by name, in any letter case, for the filter builder. Unknown names give
 * null, and so does an attribute of a null column.
 */
public class ParameterMapper {

    private final Column[] columns;

    public ParameterMapper(Column[] columns) {
        this.columns = columns == null ? new Column[0] : columns;
    }

    public Column findColumn(String name) {
        for (Column column : columns) {
            if (column.getName().equalsIgnoreCase(name)) {
                return column;
            }
        }
        return null;
    }

    public Column getColumn(String name) {
        return findColumn(name);
    }

    public String getAttribute(Column column, String attribute) {
        return column == null ? null : column.getAttribute(attribute);
    }
}
