package ZendeZo;

import java.util.List;
import java.util.Map;

/**
 * A system table: its name, its columns (base columns set by the subclass, then the extra
 * columns) and the rows it gives for a request.
 */
abstract class BaseTable {

    private final String name;
    protected int baseColumnCount;
    protected ColumnType[] extraColumns = new ColumnType[0];
    protected Column[] columns;

    protected BaseTable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    protected Column stringColumn(int index, String name, int size) {
        return new ColumnType(name, "string", size).toColumn(index);
    }

    protected Column dateTimeColumn(int index, String name) {
        return new ColumnType(name, "datetime", 0).toColumn(index);
    }

    protected Column intColumn(int index, String name) {
        return new ColumnType(name, "int", 0).toColumn(index);
    }

    /** Fills the slots after the base columns with the extra columns. */
    protected void initColumns() {
        for (int i = 0; i < extraColumns.length; i++) {
            columns[baseColumnCount + i] = extraColumns[i].toColumn(baseColumnCount + i);
        }
    }

    /** The table's rows for the request; params is the parsed statement (its WHERE gives the inputs). */
    public abstract List<ResultRow> fetchRows(ServiceRequest request, RequestParams params, QueryContext context) throws Exception;

    /** The value a column = value comparison under the ANDs of WHERE gives the input (any letter case), or null. */
    protected String getInputValue(RequestParams params, String input, QueryContext context) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.getCriteria().entrySet()) {
                if (e.getKey().equalsIgnoreCase(input)) {
                    return e.getValue();
                }
            }
        }
        return null;
    }
}
