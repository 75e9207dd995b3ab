package ZendeZo;

import java.util.List;

/**
 * What a statement run on the session left: the table it ran on (catalog, schema, table) and the
 * rows it gave back (for an INSERT, the generated keys).
 */
public class StatementContext extends ColumnMeta {

    private final List<ResultRow> rows;

    public StatementContext(String catalog, String schema, String table, List<ResultRow> rows) {
        super(catalog, schema, table);
        this.rows = rows;
    }

    public List<ResultRow> getRows() {
        return rows;
    }
}
