/*
 * Parses SQL text with SqlStatement and checks what the result exposes. This includes operation
 * type, table, column list with qualifiers and aliases, joins, the WHERE tree, and the equality
 * criteria and values drawn from it. ORDER BY and LIMIT, procedure calls with named arguments, and
 * exact messages for unreadable statements are checked as well. The last test builds rows with
 * row() and passes them to the filter made from a WHERE clause.
 */
package ZendeZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SqlStatementTest {

    private static ResultRow row(String... pairs) {
        ResultRow row = ResultRowFactory.create();
        // Arguments are name/value pairs, in the same way as ScriptEngineTest.data.
        for (int i = 0; i < pairs.length; i += 2) {
            row.setValue(pairs[i], pairs[i + 1]);
        }
        return row;
    }

    @Test
    public void selectGivesTableColumnsWhereOrderByAndLimit() throws Exception {
        SqlStatement q = SqlStatement.parse("SELECT t.Id, Text AS body, COUNT(*) c FROM main.Tweets t JOIN Users u ON t.UserId = u.Id"
                + " WHERE SearchTerms = 'java' AND (Id > 5 OR Id IN (1, 2)) ORDER BY Id DESC, Text LIMIT 20;");
        assertEquals(OperationType.SELECT, q.getOperationType());
        assertFalse(q.isProcedureCall());
        assertEquals("Tweets", q.getTableName());
        assertEquals("main", q.getStatement().getColumnMeta().getSchema());
        StringBuilder cols = new StringBuilder();
        for (Expression col : q.getStatement().getColumns()) {
            cols.append(col.getToken().table).append('.').append(col.getName()).append(' ').append(col.getToken().alias).append(';');
        }
        // A column keeps its table qualifier and alias, with or without AS. COUNT(*) is named
        // COUNT and takes the bare alias c.
        assertEquals("t.Id null;null.Text body;null.COUNT c;", cols.toString());
        assertEquals("Users", q.getStatement().getFrom().get(1).getName());
        LogicalExpression where = (LogicalExpression) q.getStatement().getWhere();
        assertEquals(LogicalExpression.Operator.And, where.getOperator());
        ComparisonExpression first = (ComparisonExpression) where.getLeft();
        // The left side of the AND is SearchTerms = 'java', and its string value evaluates to
        // java.
        assertEquals("SearchTerms = java", first.getLeftColumnName() + " " + first.getOperatorText() + " " + first.getRight().evaluate().getString(null));
        LogicalExpression or = (LogicalExpression) where.getRight();
        assertEquals(LogicalExpression.Operator.Or, or.getOperator());
        // The IN list (1, 2) is parsed as a ValueList with two values.
        assertEquals(2, ((ValueList) ((ComparisonExpression) or.getRight()).getRight()).getValues().length);
        // The criteria hold only SearchTerms = 'java', the equality at the top level of the AND.
        // The comparisons inside the OR do not appear.
        assertEquals("{SearchTerms=java}", q.getCriteria().toString());
        assertEquals(20, q.getSelectInfo().getLimit());
        SqlList<Expression> order = q.getStatement().getOrderBy();
        assertEquals("Id true Text false", order.get(0).getName() + " " + order.get(0).getToken().descending + " "
                + order.get(1).getName() + " " + order.get(1).getToken().descending);
        SqlStatement plain = SqlStatement.parse("select * from Tweets");
        assertNull(plain.getSelectInfo().getOrderBy());
        // With no ORDER BY the order is null, and with no LIMIT the limit is -1.
        assertEquals(-1, plain.getSelectInfo().getLimit());
        assertNull(plain.getStatement().getWhere());
    }

    @Test
    public void insertUpdateAndDeleteGiveTheirValuesAndCriteria() throws Exception {
        SqlStatement insert = SqlStatement.parse("INSERT INTO Tweets (Text, \"Lat\", Geo) VALUES ('it''s', -1.5, NULL)");
        assertEquals(OperationType.INSERT, insert.getOperationType());
        // A doubled quote inside a string becomes a single quote, quoted identifiers lose their
        // quotes, and NULL becomes null.
        assertEquals("{Text=it's, Lat=-1.5, Geo=null}", insert.getValues().toString());
        SqlStatement update = SqlStatement.fromStatement("UPDATE orders SET title = @title, n = 2 WHERE id = @k_id AND 'x' = code");
        assertEquals(OperationType.UPDATE, update.getOperationType());
        assertEquals("orders", update.getTableName());
        // Parameters such as @title have no value, so they appear as null.
        assertEquals("{title=null, n=2}", update.getValues().toString());
        // A constant on the left side, as in 'x' = code, is still stored under the column code.
        assertEquals("{id=null, code=x}", update.getCriteria().toString());
        SqlStatement delete = SqlStatement.parse("DELETE FROM orders WHERE id = 2");
        assertEquals(OperationType.DELETE, delete.getOperationType());
        assertEquals("orders {id=2}", delete.getTableName() + " " + delete.getCriteria());
    }

    @Test
    public void execGivesTheProcedureAndItsNamedArguments() throws Exception {
        SqlStatement geo = SqlStatement.parse("EXEC GeoSearch Latitude='1', Longitude='2'");
        assertTrue(geo.isProcedureCall());
        // An EXEC is a procedure call with the type UNKNOWN, and quoted argument values lose their
        // quotes.
        assertEquals(OperationType.UNKNOWN, geo.getOperationType());
        assertEquals("GeoSearch {Latitude=1, Longitude=2}", geo.getProcedureName() + " " + geo.getArguments());
        SqlStatement proc = SqlStatement.parse("EXECUTE dbo.Proc @a = 'x', @b = 3;");
        // Only the last part of dbo.Proc is kept, and the @ is dropped from argument names.
        assertEquals("Proc {a=x, b=3}", proc.getProcedureName() + " " + proc.getArguments());
    }

    @Test
    public void unreadableStatementsNameTheProblem() {
        // In the unclosed-string case the opening quote is character 30, counting from 1. In "t u
        // v", u is taken as the alias, so v is the unexpected token.
        String[][] cases = {
            {"", "Expected SELECT, INSERT, UPDATE, DELETE or EXEC but found the end of the statement."},
            {"SELECT Id FROM", "Expected a name but found the end of the statement."},
            {"SELECT * FROM t WHERE Text = 'abc", "The string at character 30 is not closed."},
            {"SELECT * FROM t WHERE a ~ 1", "Expected a comparison operator but found '~'."},
            {"SELECT * FROM t WHERE a = 1 OR", "Expected a value but found the end of the statement."},
            {"SELECT * FROM t LIMIT x", "Expected a row count after LIMIT but found 'x'."},
            {"SELECT * FROM t u v", "Expected the end of the statement but found 'v'."},
            {"INSERT INTO t (a, b) VALUES (1)", "Expected , but found ')'."},
            {"UPDATE t SET a = b", "Expected a value or parameter for a but found 'b'."},
            {"EXEC p x 1", "Expected = but found '1'."}};
        for (String[] k : cases) {
            try {
                SqlStatement.parse(k[0]);
                fail(k[0]);
            } catch (ConnectorException e) {
                // Each message must match exactly, and the statement text labels any failure.
                assertEquals(k[0], k[1], e.getMessage());
            }
        }
    }

    @Test
    public void theFilterEvaluatesTheWhereClauseOnRows() throws Exception {
        QueryFilter filter = SqlStatement.parse("SELECT * FROM sys_syncstatus WHERE Source = 'Orders' AND (AffectedRows >= 10"
                + " OR Status LIKE 'Fail%') AND Info IS NULL AND ReplicateId NOT IN ('x', 'y')").getFilter();
        // Column names match without regard to case, so source finds the Source condition. Here
        // AffectedRows 12 satisfies the OR.
        assertTrue(filter.matches(row("source", "Orders", "AffectedRows", "12", "Status", "Success", "ReplicateId", "r")));
        // AffectedRows 9 fails >= 10, but Failed matches LIKE 'Fail%'.
        assertTrue(filter.matches(row("Source", "Orders", "AffectedRows", "9", "Status", "Failed", "ReplicateId", "r")));
        assertFalse(filter.matches(row("Source", "Orders", "AffectedRows", "9", "Status", "Success", "ReplicateId", "r")));
        // Values are compared exactly, so orders does not equal Orders, even though every other
        // condition holds.
        assertFalse(filter.matches(row("Source", "orders", "AffectedRows", "12", "ReplicateId", "r")));
        // A present Info value fails IS NULL.
        assertFalse(filter.matches(row("Source", "Orders", "AffectedRows", "12", "Info", "i", "ReplicateId", "r")));
        // y is in the NOT IN list, so the row is rejected.
        assertFalse(filter.matches(row("Source", "Orders", "AffectedRows", "12", "ReplicateId", "y")));
        // A row with no ReplicateId does not satisfy NOT IN.
        assertFalse(filter.matches(row("Source", "Orders", "AffectedRows", "12")));
        // Without a WHERE clause the filter accepts any row, even an empty one.
        assertTrue(SqlStatement.parse("SELECT * FROM sys_syncstatus").getFilter().matches(row()));
    }
}
