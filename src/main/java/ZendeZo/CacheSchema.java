package ZendeZo;

import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Column information of the session's database tables, read from its metadata once per table
 * and kept until close().
 */
public class CacheSchema {

    private final DbSession session;
    private final Map<String, Column[]> columns = new HashMap<String, Column[]>();

    public CacheSchema(DbSession session, Object options) {
        this.session = session;
    }

    /**
     * The table's columns; IS_AUTOINCREMENT "YES" sets the column property autoincrement, and
     * xs:type is the java.sql.Types name of DATA_TYPE (INTEGER, VARCHAR, ...).
     * A table is looked up as written, else as the database stores unquoted names (lower case on
     * PostgreSQL); a table not found is asked again next time.
     */
    public synchronized Column[] getColumns(String catalog, String schema, String table) throws Exception {
        String key = catalog + "\u0000" + schema + "\u0000" + table;
        Column[] cached = columns.get(key);
        if (cached != null) {
            return cached;
        }
        DatabaseMetaData md = session.getDatabase().getJdbcConnection().getMetaData();
        List<Column> list = new ArrayList<Column>();
        try (ResultSet rs = md.getColumns(catalog, schema, table, null)) {
            while (rs.next()) {
                Column column = new Column(rs.getString("COLUMN_NAME"));
                column.setProperty("autoincrement", String.valueOf("YES".equalsIgnoreCase(rs.getString("IS_AUTOINCREMENT"))));
                column.setProperty("xs:type", JDBCType.valueOf(rs.getInt("DATA_TYPE")).getName());
                list.add(column);
            }
        }
        Column[] result = list.toArray(new Column[list.size()]);
        String stored = md.storesLowerCaseIdentifiers() ? table.toLowerCase() : md.storesUpperCaseIdentifiers() ? table.toUpperCase() : table;
        if (result.length == 0 && !stored.equals(table)) {
            result = getColumns(catalog, schema, stored);
        }
        if (result.length > 0) {
            columns.put(key, result);
        }
        return result;
    }

    /** Drops the kept column information. */
    public synchronized void close() throws Exception {
        columns.clear();
    }
}
