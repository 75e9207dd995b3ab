package ZendeZo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The program's statement parser and what it read from one statement: SELECT (columns, FROM with
 * joins, WHERE, ORDER BY, LIMIT), INSERT, UPDATE, DELETE, and EXEC of a procedure with named
 * arguments (name = value or @name = value). Names are kept as written.
 */
public class SqlStatement {

    private OperationType operationType = OperationType.UNKNOWN;
    private boolean procedureCall;
    private RequestParams statement = new RequestParams();
    private final Map<String, String> values = new LinkedHashMap<String, String>();
    private String text;

    private SqlStatement() {
    }

    /** Reads one statement (a closing ; is allowed); what it cannot read throws, naming it. */
    public static SqlStatement parse(String sql) throws ConnectorException {
        try {
            TokenIterator itr = new TokenIterator(sql);
            SqlDialect dialect = new BaseDialect();
            SqlStatement ctx = new SqlStatement();
            ctx.text = sql;
            Token first = itr.peek();
            if (first.matches("SELECT")) {
                ctx.operationType = OperationType.SELECT;
                ctx.statement = SqlParser.readSelect(itr, dialect);
            } else if (itr.accept("INSERT")) {
                ctx.operationType = OperationType.INSERT;
                itr.expect("INTO");
                ctx.statement.from.add(SqlParser.readTable(itr, dialect));
                SqlList<String> columns = new SqlList<String>();
                itr.expect("(");
                do {
                    columns.add(SqlParser.readIdentifier(itr.next(), dialect));
                } while (itr.accept(","));
                itr.expect(")");
                itr.expect("VALUES");
                itr.expect("(");
                for (int i = 0; i < columns.size(); i++) {
                    if (i > 0) {
                        itr.expect(",");
                    }
                    ctx.readValue(columns.get(i), itr, dialect);
                }
                itr.expect(")");
            } else if (itr.accept("UPDATE")) {
                ctx.operationType = OperationType.UPDATE;
                ctx.statement.from.add(SqlParser.readTable(itr, dialect));
                itr.expect("SET");
                do {
                    String column = SqlParser.readIdentifier(itr.next(), dialect);
                    itr.expect("=");
                    ctx.readValue(column, itr, dialect);
                } while (itr.accept(","));
                ctx.readWhere(itr, dialect);
            } else if (itr.accept("DELETE")) {
                ctx.operationType = OperationType.DELETE;
                itr.accept("FROM");
                ctx.statement.from.add(SqlParser.readTable(itr, dialect));
                ctx.readWhere(itr, dialect);
            } else if (itr.accept("EXEC") || itr.accept("EXECUTE")) {
                ctx.procedureCall = true;
                String[] name = NameParser.readQualifiedName(itr, dialect);
                ctx.statement.from.add(new TableReference(name[name.length - 1]));
                while (itr.peek().kind != Token.Kind.END && !itr.peek().matches(";")) {
                    Token arg = itr.next();
                    String argName = arg.kind == Token.Kind.PARAM ? arg.text.substring(1) : SqlParser.readIdentifier(arg, dialect);
                    itr.expect("=");
                    ctx.readValue(argName, itr, dialect);
                    itr.accept(",");
                }
            } else {
                throw SqlParser.unexpected(first, "SELECT, INSERT, UPDATE, DELETE or EXEC");
            }
            itr.accept(";");
            if (itr.peek().kind != Token.Kind.END) {
                throw SqlParser.unexpected(itr.peek(), "the end of the statement");
            }
            return ctx;
        } catch (ConnectorException e) {
            throw e;
        } catch (Exception e) {
            throw new ConnectorException("SqlStatement", StringUtils.getMessage(e));
        }
    }

    /** The same as parse. */
    public static SqlStatement fromStatement(String sql) throws ConnectorException {
        return parse(sql);
    }

    private void readValue(String name, TokenIterator itr, SqlDialect dialect) throws Exception {
        Token tok = itr.peek();
        TranslatedExpression value = SqlParser.readOperand(itr, dialect);
        if (!(value instanceof SqlValue)) {
            throw SqlParser.unexpected(tok, "a value or parameter for " + name);
        }
        values.put(name, ((SqlValue) value).getString(null));
    }

    private void readWhere(TokenIterator itr, SqlDialect dialect) throws Exception {
        if (itr.accept("WHERE")) {
            statement.where = SqlParser.readCondition(itr, dialect);
        }
    }

    /** The statement's text as given. */
    public String getText() {
        return text;
    }

    public boolean isProcedureCall() {
        return procedureCall;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    /** What was read; for EXEC only the procedure's name, as the table. */
    public SelectQuery getStatement() {
        return statement;
    }

    /** LIMIT and ORDER BY of a SELECT. */
    public SelectQuery getSelectInfo() {
        return statement;
    }

    /** The statement's (first) table, or the procedure of EXEC. */
    public String getTableName() {
        return statement.getTableName();
    }

    public String getProcedureName() {
        return getTableName();
    }

    /** Column → value text (null for NULL and parameter markers) of INSERT or UPDATE SET. */
    public Map<String, String> getValues() {
        return values;
    }

    /** Argument name (without @) → value text of EXEC. */
    public Map<String, String> getArguments() {
        return values;
    }

    /** Column → value of each column = value under the ANDs of WHERE. */
    public Map<String, String> getCriteria() {
        return statement.getCriteria();
    }

    /** The WHERE condition as a test of rows; every row matches without WHERE. */
    public QueryFilter getFilter() {
        return new QueryFilter(statement.getWhere());
    }

    /**
     * The rows that meet the WHERE (when where is set; a comparison of a name that is not one of
     * the columns counts as met), in the ORDER BY order, at most LIMIT of them. Values compare as
     * SqlValue orders them, NULL first.
     */
    public List<ResultRow> select(List<ResultRow> rows, Set<String> columns, boolean where) throws ConnectorException {
        QueryFilter filter = new QueryFilter(where ? statement.getWhere() : null, columns);
        List<ResultRow> selected = new ArrayList<ResultRow>();
        for (ResultRow row : rows) {
            if (filter.matches(row)) {
                selected.add(row);
            }
        }
        if (statement.getOrderBy() != null) {
            selected.sort((a, b) -> {
                for (Expression column : statement.getOrderBy()) {
                    int c = compare(a.getValue(column.getName()), b.getValue(column.getName()));
                    if (c != 0) {
                        return column.getToken().descending ? -c : c;
                    }
                }
                return 0;
            });
        }
        return statement.getLimit() >= 0 && statement.getLimit() < selected.size() ? selected.subList(0, statement.getLimit()) : selected;
    }

    private static int compare(String a, String b) {
        if (a == null || b == null) {
            return (a == null ? 0 : 1) - (b == null ? 0 : 1);
        }
        return new SqlValue(SqlType.VARCHAR, a).compareTo(new SqlValue(SqlType.VARCHAR, b));
    }
}
