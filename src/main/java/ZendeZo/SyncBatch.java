package ZendeZo;

import java.util.ArrayList;
import java.util.List;

/**
 * The statements of one sync block, kept as rows and run together on the session by execute():
 * each row runs through QueryBuilder, and a failing row keeps its error without stopping the
 * others.
 */
public class SyncBatch {

    private final DbSession session;
    private final List<String> statements = new ArrayList<String>();
    private final List<ParameterList> rows = new ArrayList<ParameterList>();
    private Exception[] errors = new Exception[0];

    /** A batch for the block that writes the table. */
    public SyncBatch(DbSession session, String table) {
        this.session = session;
    }

    /** Adds the statement with a copy of its parameters as the next row. */
    public void addRow(SqlStatement statement, ParameterList params) throws Exception {
        ParameterList copy = new ParameterList();
        copy.addAll(params);
        statements.add(statement.getText());
        rows.add(copy);
    }

    /** Runs every row in order; gives each row's update count (0 for a failed row). */
    public int[] execute() throws Exception {
        int[] counts = new int[rows.size()];
        errors = new Exception[rows.size()];
        for (int i = 0; i < counts.length; i++) {
            try {
                ResultSet rs = new QueryBuilder().create(session, 1, statements.get(i)).execute(rows.get(i));
                counts[i] = rs.getUpdateCount();
                rs.close();
            } catch (Exception e) {
                errors[i] = e;
            }
        }
        return counts;
    }

    /** The error of the row in the last execute(), or null. */
    public Exception getError(int row) {
        return errors[row];
    }
}
