package ZendeZo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a statement on a session's database: its @name markers are sent as positional ?
 * parameters with the values of the parameters of those names, and the session's last
 * statement is set to the statement's table with, for an INSERT, the generated-key rows.
 */
public class QueryBuilder {

    private DbSession session;
    private String sql;

    public QueryBuilder() {
    }

    /**
     * Sets the session and the statement; returns this. The kind is the caller's statement kind
     * (1 for an updategram statement); every statement is run the same way.
     */
    public QueryBuilder create(DbSession session, int kind, String sql) {
        this.session = session;
        this.sql = sql;
        return this;
    }

    /** Runs the statement; the result holds its update count and must be closed. */
    public ResultSet execute(ParameterList params) throws Exception {
        ColumnMeta table = new ColumnMeta(null, null, null);
        boolean insert = false;
        try {
            SqlStatement parsed = SqlStatement.fromStatement(sql);
            table = parsed.getStatement().getColumnMeta();
            insert = parsed.getOperationType() == OperationType.INSERT;
        } catch (ConnectorException e) {
            // A statement the parser does not read runs all the same, with no table recorded.
        }
        List<String> markers = new ArrayList<String>();
        String jdbcSql = toPositional(sql, markers);
        Connection connection = session.getDatabase().getJdbcConnection();
        PreparedStatement st = insert
            ? connection.prepareStatement(jdbcSql, Statement.RETURN_GENERATED_KEYS)
            : connection.prepareStatement(jdbcSql);
        try {
            for (int i = 0; i < markers.size(); i++) {
                st.setObject(i + 1, params.getValue(markers.get(i)));
            }
            int count = st.execute() ? -1 : st.getUpdateCount();
            List<ResultRow> keys = new ArrayList<ResultRow>();
            if (insert) {
                try (java.sql.ResultSet rs = st.getGeneratedKeys()) {
                    ResultSetMetaData md = rs.getMetaData();
                    while (rs.next()) {
                        ResultRow row = ResultRowFactory.create();
                        for (int c = 1; c <= md.getColumnCount(); c++) {
                            row.setValue(md.getColumnLabel(c), rs.getString(c));
                        }
                        keys.add(row);
                    }
                }
            }
            session.setLastStatement(new StatementContext(table.getCatalog(), table.getSchema(), table.getTableName(), keys));
            return new ResultBuilder(session, st).setUpdateCount(count).build();
        } catch (Exception e) {
            st.close();
            throw e;
        }
    }

    /**
     * The statement with each @name marker outside quotes replaced by ?; the names (without @)
     * are added to markers in order.
     */
    static String toPositional(String sql, List<String> markers) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < sql.length()) {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"' || c == '`') {
                int end = sql.indexOf(c, i + 1);
                end = end < 0 ? sql.length() : end + 1;
                out.append(sql, i, end);
                i = end;
            } else if (c == '@' && i + 1 < sql.length() && Character.isLetter(sql.charAt(i + 1))) {
                int end = i + 1;
                while (end < sql.length() && (Character.isLetterOrDigit(sql.charAt(end)) || sql.charAt(end) == '_')) {
                    end++;
                }
                markers.add(sql.substring(i + 1, end));
                out.append('?');
                i = end;
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }
}
