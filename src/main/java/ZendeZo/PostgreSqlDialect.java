/*
 * Adapts the shared SQL dialect to PostgreSQL. Identifiers are rendered double-quoted, and
 * unquoted names are case-normalized when read. ALTER TABLE clauses for adding, altering, dropping
 * and renaming columns, and for renaming tables, are parsed into action objects and rendered back
 * here; anything else is delegated to BaseDialect. Auto-increment integer and bigint columns
 * render as serial and bigserial, and NEGATE calls get their own rendering path.
 */
package ZendeZo;

public class PostgreSqlDialect extends BaseDialect {

	/**
	 * Every identifier this class renders is first escaped for, then wrapped in, double quotes.
	 */
	private static final IdentifierQuote identifierQuote = IdentifierQuote.DOUBLE_QUOTE;
	
	@Override
	public String getIdentifier(Token tok)
			throws Exception {
		// Quoted tokens keep their exact spelling; only unquoted ones go through
		// StringUtils.normalizeCase.
		if (tok.quoted) {
			return tok.text;
		}
		return StringUtils.normalizeCase(tok.text);
	}
	
	@Override
	public String renderAlteration(TableAlteration action) throws Exception {
		// Alterations that are not AlterTableAction, and action types matched by none of the
		// branches below, fall through to the base rendering at the end.
		if (action instanceof AlterTableAction) {
			AlterTableAction alterAction = (AlterTableAction) action;
			SqlList<ColumnDefinition> cols = alterAction.getColumns();
			AlterActionType cmd = alterAction.getActionType();
			if (cmd == AlterActionType.ADD_COLUMN) {
				// Each column action renders a clause naming a single column, so a list of zero or
				// of two or more definitions throws instead of rendering.
				if (cols.size() != 1) {
					throw new ConnectorException("PostgreSqlDialect", "Add column action must have one column definition.");
				}
				StringBuffer buf = new StringBuffer();
				buf.append(" ADD COLUMN");
				buf.append(" ").append(renderColumnDefinition(cols.get(0)));
				return buf.toString();
			}
			else if (cmd == AlterActionType.ALTER_COLUMN) {
				
				if (cols.size() != 1) {
					throw new ConnectorException("PostgreSqlDialect", "Alter column action must have one column definition.");
				}
				StringBuffer buf = new StringBuffer();
				buf.append(" ALTER COLUMN");
				
				ColumnDefinition col = cols.get(0);
				buf.append(" ").append(identifierQuote.quote(IdentifierEscaper.escape(col.name, identifierQuote)));
				// Only size is rendered, matching what parseAlteration keeps. For example, column
				// c with type varchar and size 50 renders ALTER COLUMN "c" SET DATA TYPE
				// varchar(50).
				buf.append(" SET DATA TYPE ").append(col.dataType);
				if (! StringUtils.isNullOrEmpty(col.size)) {
					buf.append("(").append(col.size).append(")");
				}
				return buf.toString();
				
			}
			else if (cmd == AlterActionType.DROP_COLUMN) {
				
				if (cols.size() != 1) {
					throw new ConnectorException("PostgreSqlDialect", "Drop column action must have one column definition.");
				}
				StringBuffer buf = new StringBuffer();
				buf.append(" DROP COLUMN");
				if (alterAction.isIfExists()) {
					buf.append(" IF EXISTS");
				}
				ColumnDefinition col = cols.get(0);
				buf.append(" ").append(identifierQuote.quote(IdentifierEscaper.escape(col.name, identifierQuote)));
				return buf.toString();
				
			}
			else if (cmd == AlterActionType.RENAME_TABLE) {
				// The cast relies on RENAME_TABLE actions being RenameTableAction instances, as
				// parseAlteration creates them.
				RenameTableAction renameTable = (RenameTableAction) alterAction;
				StringBuffer buf = new StringBuffer();
				buf.append(" RENAME TO");
				buf.append(" ").append(identifierQuote.quote(IdentifierEscaper.escape(renameTable.getNewTable().getName(), identifierQuote)));
				return buf.toString();
			}
			else if (cmd == AlterActionType.RENAME_COLUMN) {
				// Likewise, RENAME_COLUMN actions must be RenameColumnAction instances, as
				// parseAlteration creates them.
				RenameColumnAction renameColumn = (RenameColumnAction) alterAction;
				StringBuffer buf = new StringBuffer();
				buf.append(" RENAME COLUMN");
				buf.append(" ").append(identifierQuote.quote(IdentifierEscaper.escape(renameColumn.getOldColumn().getName(), identifierQuote)));
				buf.append(" TO ").append(identifierQuote.quote(IdentifierEscaper.escape(renameColumn.getNewColumn().getName(), identifierQuote)));
				return buf.toString();
			}
		}
		return super.renderAlteration(action);
	}
	
	@Override
	public TableAlteration parseAlteration(TokenIterator itr) throws Exception {
		// Peek rather than next, so that the base parser still sees the keyword when no branch
		// here matches.
		Token tok = itr.peek();
		if (tok.matches("ADD")) {
			SqlList<ColumnDefinition> cols = new SqlList<ColumnDefinition>();
			itr.next();
			// The COLUMN keyword after ADD is optional.
			if (itr.peek().matches("COLUMN")) {
				itr.next();
			}
			cols.add(parseColumnDefinition(itr));
			return new AddColumnAction(cols, false, false);
		}
		else if (tok.matches("ALTER")) {
			itr.next();
			// The token after ALTER is the column name, unless it is the optional COLUMN keyword.
			Token colName = itr.next();
			if (colName.matches("COLUMN")) {
				colName = itr.next();
			}
			SqlList<ColumnDefinition> cols = new SqlList<ColumnDefinition>();
			
			ColumnDefinition col = new ColumnDefinition();
			col.name = SqlParser.readIdentifier(colName, this);
			tok = itr.peek();
			// Both SET DATA TYPE and bare TYPE are accepted. SET followed by anything but DATA
			// returns null, as does a missing TYPE.
			if (tok.matches("SET")) {
				itr.next();
				if (! itr.peek().matches("DATA")) {
					return null;
				}
				itr.next();
				
				tok = itr.peek();
			}
			if (tok.matches("TYPE")) {
				itr.next();
				// get the column type
				DataTypeInfo ct = SqlParser.readDataType(itr, null);
				col.dataType = ct.getName();
				// Only the first type argument is kept as the size, so numeric(10,2) keeps 10 and
				// loses 2.
				if (ct.getArguments().length >= 1) {
					col.size = ct.getArguments()[0];
				}
				cols.add(col);
				return new AlterColumnAction(cols);
			}
			return null;
		}
		else if (tok.matches("DROP")) {
			itr.next();
			Token colName = itr.next();
			if (colName.matches("COLUMN")) {
				colName = itr.next();
			}
			boolean ifExists = false;
			// After an optional COLUMN, IF must be followed by EXISTS, and the column name is the
			// token after that, as in DROP COLUMN IF EXISTS c.
			if (colName.matches("IF")) {
				itr.expect("EXISTS");
				colName = itr.next();
				ifExists = true;
			}
			SqlList<ColumnDefinition> cols = new SqlList<ColumnDefinition>();
			
			ColumnDefinition col = new ColumnDefinition();
			col.name = SqlParser.readIdentifier(colName, this);
			cols.add(col);
			return new DropColumnAction(cols, ifExists);
		}
		else if (tok.matches("RENAME")) {
			itr.next();
			// RENAME TO names a new table; any other token after RENAME starts a column rename.
			if (itr.peek().matches("TO")) {
				itr.next();
				String newTableName = SqlParser.readIdentifier(itr.next(), this);
				return new RenameTableAction(new TableReference(newTableName));
			}
			else {
				String newColumnName, oldColumnName;
				String catalog = null, schema = null, table = null;
				if (itr.peek().matches("COLUMN")) {
					itr.next();
				}
				// The old column name splits by part count: schema.table.column, table.column, or
				// column alone. Catalog is never filled here, and any other count throws.
				String [] tokens = NameParser.readQualifiedName(itr, this);
				if (tokens.length == 3) {
					schema = tokens[0];
					table = tokens[1];
					oldColumnName = tokens[2];
				}
				else if (tokens.length == 2) {
					table = tokens[0];
					oldColumnName = tokens[1];
				}
				else if (tokens.length == 1) {
					oldColumnName = tokens[0];
				}
				else { // error
					throw new ConnectorException("PostgreSQLDialect", "Invalid column name : " + StringUtils.join(",", tokens));
				}
				
				itr.expect("TO");
				newColumnName = SqlParser.readIdentifier(itr.next(), this);
				// The new column reference carries only a name; the table qualification lives on
				// the old reference.
				return new RenameColumnAction(new ColumnReference(new TableReference(catalog, schema, table), oldColumnName), new ColumnReference(newColumnName));
			}
		}
		
		return super.parseAlteration(itr);
	}
	
	@Override
	public String renderColumnDefinition(ColumnDefinition col) throws Exception {
		StringBuilder buf = new StringBuilder();
		buf.append(identifierQuote.quote(IdentifierEscaper.escape(col.name, identifierQuote)));
		// Without auto-increment the type is formatted with size and scale. With it, the type must
		// be integer or bigint, case-insensitively, which become serial or bigserial without size
		// or scale; any other type throws.
		if (StringUtils.isNullOrEmpty(col.autoIncrement)) {
			buf.append(" ").append(SqlParser.formatDataType(col.dataType, col.size, col.scale));
		}
		else {
			if (StringUtils.equalsIgnoreCase(col.dataType, "integer")) {
				buf.append(" serial");
			}
			else if (StringUtils.equalsIgnoreCase(col.dataType, "bigint")) {
				buf.append(" bigserial");
			}
			else {
				throw new ConnectorException("PostgreSQLDialect", "The datatype \"" + col.dataType + "\" does not support auto increment.");
			}
		}
		// The default value is appended exactly as stored, after the type.
		if (! StringUtils.isNullOrEmpty(col.defaultValue)) {
			buf.append(" DEFAULT ").append(col.defaultValue);
		}
		return buf.toString();
	}
	
	@Override
	public String renderPrimaryKey(SqlList<ColumnDefinition> columns) throws Exception {
		StringBuilder buf = new StringBuilder();
		
		// Only primary-key columns are listed, joined by commas; for example, id and code give
		// PRIMARY KEY("id", "code"). With no such column, the base class decides.
		for (ColumnDefinition col : columns) {
			if (col.primaryKey) {
				if (buf.length() > 0) {
					buf.append(", ");
				}
				buf.append(identifierQuote.quote(IdentifierEscaper.escape(col.name, identifierQuote)));
			}
		}
		if (buf.length() > 0) {
			buf.insert(0, "PRIMARY KEY(");
			buf.append(")");
			return buf.toString();
		}
		else {
			return super.renderPrimaryKey(columns);
		}
	}

	@Override
	public ColumnDefinition parseColumnDefinition(TokenIterator itr)
			throws Exception {

		// Column parsing is handed to SqlParser with this dialect passed along, so no
		// PostgreSQL-specific clause handling happens here.
		return SqlParser.readColumnDefinition(itr, null, this);
	}

	@Override
	public String renderExpression(TranslatedExpression expr) throws Exception {
		if (expr instanceof FunctionCall) {
			FunctionCall func = (FunctionCall) expr;
			// Only NEGATE calls take this path: they are rendered by SqlParser.renderFunction with
			// a dialect built from this one via SqlDialect.create and set to double quotes. Every
			// other expression uses the base rendering.
			if (StringUtils.equalsIgnoreCase(func.getName(), "NEGATE")) {
				SqlDialect dialect = SqlDialect.create(this);
				dialect.setIdentifierQuote(identifierQuote);
				return SqlParser.renderFunction(func, dialect);
			}
		}
		return super.renderExpression(expr);
	}

}
