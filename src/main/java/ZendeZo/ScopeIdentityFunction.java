/*
 * Finds the session's last statement and looks up the columns of its catalog, schema and table. It
 * then returns the first result row's value for an auto-increment column, keyed by the lower-cased
 * column name. It only works when the connection is a DbSession; otherwise, or whenever a piece is
 * missing or the lookup throws, it yields null.
 */
package ZendeZo;

import java.sql.Types;
import java.util.List;

/**
 * Returns the value of the auto-increment column from the first row of the
 * last statement executed on the session.
 */
class ScopeIdentityFunction extends ScalarFunction {
	public static final String FUNCTION_NAME = "SCOPE_IDENTITY";
	public ScopeIdentityFunction() {
		super(FUNCTION_NAME, Types.VARCHAR, 0, 0);
	}

	
	@Override
	public Object evaluate(FunctionContext context, Object[] args) throws Exception {
		ConnectionInfo conInfo = context.getConnection();
		if (conInfo instanceof DbSession) {
			StatementContext lastStatement = ((DbSession)conInfo).getLastStatement();
			// With no last statement or no table name there is nothing to look up, so the result
			// is null.
			if (lastStatement == null || StringUtils.isNullOrEmpty(lastStatement.getTable())) {
				return null;
			}
			try {
				Column[] columns = conInfo.getColumns(lastStatement.getCatalog(), lastStatement.getSchema(), lastStatement.getTable());
				String colName = null;
				// The loop returns at the first auto-increment column when rows exist. With no
				// rows it keeps scanning and finally falls through to null.
				for (int i = 0; columns != null && i < columns.length; i++) {
					if (columns[i].isAutoIncrement()) {
						colName = columns[i].getName();
												
						List<ResultRow> rows = lastStatement.getRows();
						if (rows != null && rows.size() > 0 && colName != null) {
							// The row is read by the lower-cased column name, so a column named ID
							// is looked up as id.
							return rows.get(0).getValue(colName.toLowerCase());
						}
					}
				}
			}catch(Exception ex) {
				// ignore the exception
				return null;
			}
		}
		return null;
	}
}
