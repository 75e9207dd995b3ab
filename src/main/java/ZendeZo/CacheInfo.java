package ZendeZo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * What the cache database holds: the names of its tables.
 */
public class CacheInfo {

    private final List<String> tables = new ArrayList<String>();

    /** Reads the table names of the cache database that source (a DbConnection) connects to. */
    public static CacheInfo load(Object source, Object schema, Object tableType) throws Exception {
        CacheInfo info = new CacheInfo();
        try (ResultSet rs = ((DbConnection) source).getJdbcConnection().getMetaData()
                .getTables(null, (String) schema, null, new String[] {"TABLE"})) {
            while (rs.next()) {
                info.tables.add(rs.getString("TABLE_NAME"));
            }
        }
        return info;
    }

    public List<String> getTables() {
        return tables;
    }
}
