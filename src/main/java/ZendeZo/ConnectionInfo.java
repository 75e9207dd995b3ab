package ZendeZo;

/**
 * A connection that can describe the columns of its tables.
 */
public interface ConnectionInfo {

    Column[] getColumns(String catalog, String schema, String table) throws Exception;
}
