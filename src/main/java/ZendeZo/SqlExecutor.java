package ZendeZo;

import java.sql.Connection;
import java.sql.Statement;

/**
 * Runs generated statements on a database connection.
 */
final class SqlExecutor {

    private SqlExecutor() {
    }

    /** DROP TABLE with each non-empty part of the name quoted the database's way. */
    static void dropTable(DbConnection db, ColumnMeta table) throws Exception {
        Connection connection = db.getJdbcConnection();
        String quote = connection.getMetaData().getIdentifierQuoteString().trim();
        StringBuilder name = new StringBuilder();
        for (String part : new String[] {table.getCatalog(), table.getSchema(), table.getTableName()}) {
            if (!StringUtils.isEmpty(part)) {
                name.append(name.length() > 0 ? "." : "").append(quote).append(part.replace(quote, quote + quote)).append(quote);
            }
        }
        try (Statement statement = connection.createStatement()) {
            statement.executeUpdate("DROP TABLE " + name);
        }
    }
}
