/*
 * Parses SQL by recursive descent over a TokenIterator. readSelect reads the select list, then
 * readFrom and readTable, then WHERE through readCondition, ORDER BY and LIMIT. Conditions are
 * read in layers: readCondition handles OR over readConjunction for AND, over readPredicate for
 * one comparison, which reads its sides with readOperand. A parenthesised SELECT in an operand, an
 * IN list or a join is read by calling readSelect again. Names go through the dialect, and every
 * parse error comes from unexpected. Column definitions and data types are read on their own, and
 * renderFunction writes function calls back out.
 */
package ZendeZo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The program's SQL reader: names, data types, column definitions, conditions, values and SELECT
 * statements read from a TokenIterator with a dialect; and function calls written for a dialect.
 * What it cannot read throws a ConnectorException that names what was expected and found.
 */
public final class SqlParser {

    /** Words that may follow a multi-word type name: double precision, timestamp with time zone. */
    private static final Set<String> TYPE_WORDS = new HashSet<String>(Arrays.asList("precision", "varying", "with", "without", "time", "zone"));

    /** Words that end a table or select item, so they are no alias. */
    private static final Set<String> CLAUSE_WORDS = new HashSet<String>(Arrays.asList("FROM", "WHERE", "ORDER", "LIMIT", "JOIN",
            "INNER", "LEFT", "RIGHT", "FULL", "CROSS", "OUTER", "ON", "SET", "GROUP", "HAVING", "UNION", "VALUES"));

    /** Words that may stand before JOIN. */
    private static final Set<String> JOIN_WORDS = new HashSet<String>(Arrays.asList("INNER", "LEFT", "RIGHT", "FULL", "CROSS", "OUTER"));

    private SqlParser() {
    }

    /** The error for a token that is not what the statement needs there. */
    public static ConnectorException unexpected(Token tok, String expected) {
        // The token appears as its SQL text in single quotes, or with words when it is the END
        // token.
        String found = tok.kind == Token.Kind.END ? "the end of the statement" : "'" + tok.toSql() + "'";
        return new ConnectorException("SqlParser", "Expected " + expected + " but found " + found + ".");
    }

    /** The identifier a name token stands for, as the dialect reads it. */
    public static String readIdentifier(Token tok, SqlDialect dialect) throws Exception {
        // Only word and quoted tokens can name something; numbers, strings and symbols fail here
        // before the dialect sees them.
        if (tok.kind != Token.Kind.WORD && tok.kind != Token.Kind.QUOTED) {
            throw unexpected(tok, "a name");
        }
        return dialect.getIdentifier(tok);
    }

    /** Reads a type name and its arguments; defaultType is returned when no type is written. */
    public static DataTypeInfo readDataType(TokenIterator itr, DataTypeInfo defaultType) throws ConnectorException {
        // The token is only peeked, so when no type is written it stays for the caller: for "id,"
        // with a default type, that type is returned and the comma is left unread.
        Token tok = itr.peek();
        if (tok.kind != Token.Kind.WORD && tok.kind != Token.Kind.QUOTED) {
            if (defaultType != null) {
                return defaultType;
            }
            throw unexpected(tok, "a data type");
        }
        StringBuilder name = new StringBuilder(itr.next().text);
        // Known follow-on words are joined with single spaces, as written: "timestamp with time
        // zone" collects four words into one name.
        while (itr.peek().kind == Token.Kind.WORD && TYPE_WORDS.contains(itr.peek().text.toLowerCase())) {
            name.append(' ').append(itr.next().text);
        }
        List<String> args = new ArrayList<String>();
        // Arguments may be numbers or words, separated by commas, and the closing parenthesis is
        // required: "numeric(10,2)" gives "10" and "2", "varchar(max)" gives "max".
        if (itr.accept("(")) {
            do {
                Token arg = itr.next();
                if (arg.kind != Token.Kind.NUMBER && arg.kind != Token.Kind.WORD) {
                    throw unexpected(arg, "a type argument");
                }
                args.add(arg.text);
            } while (itr.accept(","));
            itr.expect(")");
        }
        return new DataTypeInfo(name.toString(), args.toArray(new String[0]));
    }

    /** type, type(size) or type(size,scale). */
    public static String formatDataType(String type, String size, String scale) {
        // The scale is only written together with a size: ("numeric", "10", "2") gives
        // "numeric(10,2)", while ("numeric", null, "2") gives "numeric".
        if (StringUtils.isNullOrEmpty(size)) {
            return type;
        }
        return type + "(" + size + (StringUtils.isNullOrEmpty(scale) ? "" : "," + scale) + ")";
    }

    /**
     * Reads name, type and then PRIMARY KEY, DEFAULT value and AUTO_INCREMENT (also AUTOINCREMENT,
     * IDENTITY) in any order; it stops at anything else.
     */
    public static ColumnDefinition readColumnDefinition(TokenIterator itr, DataTypeInfo defaultType, SqlDialect dialect) throws Exception {
        ColumnDefinition col = new ColumnDefinition();
        col.name = readIdentifier(itr.next(), dialect);
        DataTypeInfo type = readDataType(itr, defaultType);
        col.dataType = type.getName();
        String[] args = type.getArguments();
        // The first type argument becomes the size and the second the scale; any further arguments
        // are not stored.
        col.size = args.length > 0 ? args[0] : null;
        col.scale = args.length > 1 ? args[1] : null;
        // The options may come in any order, and a repeated one overwrites the earlier value. The
        // first token that matches none of them is left unread for the caller, such as the comma
        // or closing parenthesis of a column list.
        while (true) {
            Token tok = itr.peek();
            if (itr.accept("PRIMARY")) {
                itr.expect("KEY");
                col.primaryKey = true;
            } else if (itr.accept("DEFAULT")) {
                col.defaultValue = readDefault(itr);
            } else if (tok.matches("AUTO_INCREMENT") || tok.matches("AUTOINCREMENT") || tok.matches("IDENTITY")) {
                // The keyword is kept as written, so the dialect can tell AUTO_INCREMENT from
                // IDENTITY.
                col.autoIncrement = itr.next().text;
            } else {
                return col;
            }
        }
    }

    /** A default value as SQL text: a literal, a signed number, a word or a call without arguments. */
    private static String readDefault(TokenIterator itr) throws ConnectorException {
        Token tok = itr.next();
        // A minus directly before a number becomes one signed value, "-5". A minus before anything
        // else fails the symbol check below.
        if (tok.matches("-") && itr.peek().kind == Token.Kind.NUMBER) {
            return "-" + itr.next().text;
        }
        if (tok.kind == Token.Kind.END || tok.kind == Token.Kind.SYMBOL) {
            throw unexpected(tok, "a default value");
        }
        // A word followed by "(" must close at once: DEFAULT now() gives "now()", and arguments
        // are not accepted.
        if (tok.kind == Token.Kind.WORD && itr.accept("(")) {
            itr.expect(")");
            return tok.text + "()";
        }
        return tok.toSql();
    }

    /** NAME(arg, ...) with each argument rendered by the dialect; NEGATE(x) as -(x). */
    public static String renderFunction(FunctionCall func, SqlDialect dialect) throws Exception {
        SqlList<TranslatedExpression> args = func.getArguments();
        // readOperand builds NEGATE for a minus before a non-number, so "-price" comes back as
        // "-(" plus the rendered price plus ")". A NEGATE call with any other argument count is
        // written like any other function.
        if (StringUtils.equalsIgnoreCase(func.getName(), "NEGATE") && args.size() == 1) {
            return "-(" + dialect.renderExpression(args.get(0)) + ")";
        }
        // The stored name is used, which readOperand has upper-cased, and the arguments are joined
        // by ", ": COALESCE with a and b gives "COALESCE(a, b)", each argument rendered by the
        // dialect.
        StringBuilder sql = new StringBuilder(func.getName()).append('(');
        for (int i = 0; i < args.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(dialect.renderExpression(args.get(i)));
        }
        return sql.append(')').toString();
    }

    /** A condition: comparisons, in parentheses or not, joined by AND and OR (AND binds first). */
    public static TranslatedExpression readCondition(TokenIterator itr, SqlDialect dialect) throws Exception {
        TranslatedExpression cond = readConjunction(itr, dialect);
        // OR chains are built left to right over AND chains, so "a=1 OR b=2 AND c=3" becomes
        // Or(a=1, And(b=2, c=3)), and "x OR y OR z" becomes Or(Or(x, y), z).
        while (itr.accept("OR")) {
            cond = new LogicalExpression(LogicalExpression.Operator.Or, cond, readConjunction(itr, dialect));
        }
        return cond;
    }

    private static TranslatedExpression readConjunction(TokenIterator itr, SqlDialect dialect) throws Exception {
        TranslatedExpression cond = readPredicate(itr, dialect);
        while (itr.accept("AND")) {
            cond = new LogicalExpression(LogicalExpression.Operator.And, cond, readPredicate(itr, dialect));
        }
        return cond;
    }

    private static TranslatedExpression readPredicate(TokenIterator itr, SqlDialect dialect) throws Exception {
        // A parenthesis opens a nested condition unless SELECT follows it; in that case it is a
        // subquery operand, which readOperand reads.
        if (itr.peek().matches("(") && !itr.peek(1).matches("SELECT")) {
            itr.next();
            TranslatedExpression inner = readCondition(itr, dialect);
            itr.expect(")");
            return inner;
        }
        TranslatedExpression left = readOperand(itr, dialect);
        // The operator token is consumed even when it turns out not to be one, and the error then
        // names it.
        Token op = itr.next();
        String text = op.text;
        // The two-word operators NOT IN, NOT LIKE and IS NOT are joined with a space before the
        // lookup.
        if (op.matches("NOT") && (itr.peek().matches("IN") || itr.peek().matches("LIKE"))
                || op.matches("IS") && itr.peek().matches("NOT")) {
            text += " " + itr.next().text;
        }
        // Only word and symbol tokens can be operators; any other token gives null and the error
        // below.
        ComparisonExpression.Operator operator = op.kind == Token.Kind.WORD || op.kind == Token.Kind.SYMBOL
                ? ComparisonExpression.Operator.fromText(text) : null;
        TranslatedExpression right;
        if (operator == null) {
            throw unexpected(op, "a comparison operator");
        } else if (operator == ComparisonExpression.Operator.Is || operator == ComparisonExpression.Operator.IsNot) {
            // IS and IS NOT accept only NULL on the right.
            itr.expect("NULL");
            right = new SqlValue(SqlType.NULL, null);
        } else if (operator == ComparisonExpression.Operator.In || operator == ComparisonExpression.Operator.NotIn) {
            itr.expect("(");
            // Both readSubquery and readValueList consume the closing parenthesis.
            right = itr.peek().matches("SELECT") ? readSubquery(itr, dialect) : readValueList(itr, dialect);
        } else {
            right = readOperand(itr, dialect);
        }
        return new ComparisonExpression(operator, left, right);
    }

    private static ValueList readValueList(TokenIterator itr, SqlDialect dialect) throws Exception {
        SqlList<TranslatedExpression> values = new SqlList<TranslatedExpression>();
        // At least one value is required, so "IN ()" fails in readOperand at the ")".
        do {
            values.add(readOperand(itr, dialect));
        } while (itr.accept(","));
        itr.expect(")");
        return new ValueList(values);
    }

    /** The SELECT after an opening parenthesis, and the closing one. */
    private static SubqueryExpression readSubquery(TokenIterator itr, SqlDialect dialect) throws Exception {
        // The caller has already consumed the opening parenthesis.
        SubqueryExpression sub = new SubqueryExpression(readSelect(itr, dialect));
        itr.expect(")");
        return sub;
    }

    /**
     * A value: a literal, a parameter marker, a column (t.col, t.*), a function call, a minus
     * before a value (NEGATE) or a subquery in parentheses.
     */
    public static TranslatedExpression readOperand(TokenIterator itr, SqlDialect dialect) throws Exception {
        // The order of the checks matters: NULL, TRUE and FALSE are tested before the generic word
        // paths, so they never become column names.
        Token tok = itr.next();
        if (tok.kind == Token.Kind.STRING) {
            return new SqlValue(SqlType.VARCHAR, tok.text);
        } else if (tok.kind == Token.Kind.NUMBER) {
            return new SqlValue(SqlType.NUMERIC, tok.text);
        } else if (tok.kind == Token.Kind.PARAM) {
            return new SqlValue(tok.text);
        } else if (tok.matches("-")) {
            if (itr.peek().kind == Token.Kind.NUMBER) {
                // "-5" folds into a negative literal. "-x" becomes NEGATE(x), and "--5" becomes
                // NEGATE(-5), because the inner call folds the second minus.
                return new SqlValue(SqlType.NUMERIC, "-" + itr.next().text);
            }
            SqlList<TranslatedExpression> arg = new SqlList<TranslatedExpression>();
            arg.add(readOperand(itr, dialect));
            return new FunctionCall("NEGATE", null, arg);
        } else if (tok.matches("(") && itr.peek().matches("SELECT")) {
            return readSubquery(itr, dialect);
        } else if (tok.matches("NULL")) {
            return new SqlValue(SqlType.NULL, null);
        } else if (tok.matches("TRUE") || tok.matches("FALSE")) {
            // TRUE and FALSE are stored as lower-case text.
            return new SqlValue(SqlType.BOOLEAN, tok.text.toLowerCase());
        } else if (tok.kind == Token.Kind.WORD && itr.accept("(")) {
            SqlList<TranslatedExpression> args = new SqlList<TranslatedExpression>();
            if (!itr.accept(")")) {
                do {
                    args.add(itr.peek().matches("*") ? star(itr.next()) : readOperand(itr, dialect));
                } while (itr.accept(","));
                itr.expect(")");
            }
            return new FunctionCall(tok.text.toUpperCase(), tok.text, args);
        } else if (tok.kind != Token.Kind.WORD && tok.kind != Token.Kind.QUOTED) {
            throw unexpected(tok, "a value");
        }
        String table = null;
        Token last = tok;
        String name = readIdentifier(tok, dialect);
        // Each dot moves the previous part into table, so "t.c" gives table t and column c, while
        // "s.t.c" keeps only t and c. "t.*" gives the name "*".
        while (itr.accept(".")) {
            table = name;
            last = itr.next();
            name = last.matches("*") ? "*" : readIdentifier(last, dialect);
        }
        ExpressionToken token = new ExpressionToken(last);
        token.table = table;
        return new Expression(name, token);
    }

    private static Expression star(Token tok) {
        return new Expression("*", new ExpressionToken(tok));
    }

    /** SELECT columns FROM tables and joins [WHERE ...] [ORDER BY ...] [LIMIT n]. */
    public static RequestParams readSelect(TokenIterator itr, SqlDialect dialect) throws Exception {
        itr.expect("SELECT");
        RequestParams query = new RequestParams();
        do {
            // A bare "*" is taken as a column. Anything else must be a column or a call, which
            // readColumn enforces.
            Expression col = itr.peek().matches("*") ? star(itr.next()) : readColumn(itr, dialect);
            col.getToken().alias = readAlias(itr, dialect);
            query.columns.add(col);
        } while (itr.accept(","));
        // FROM is required, so a SELECT without tables fails here.
        itr.expect("FROM");
        readFrom(itr, dialect, query.from);
        if (itr.accept("WHERE")) {
            query.where = readCondition(itr, dialect);
        }
        if (itr.accept("ORDER")) {
            itr.expect("BY");
            query.orderBy = new SqlList<Expression>();
            do {
                Expression col = readColumn(itr, dialect);
                // DESC sets descending, while ASC is accepted and changes nothing.
                col.getToken().descending = itr.accept("DESC");
                itr.accept("ASC");
                query.orderBy.add(col);
            } while (itr.accept(","));
        }
        if (itr.accept("LIMIT")) {
            Token n = itr.next();
            // Only plain digits pass, so "10.5" or "-1" is rejected even though it is a number
            // token.
            if (n.kind != Token.Kind.NUMBER || !n.text.matches("\\d+")) {
                throw unexpected(n, "a row count after LIMIT");
            }
            query.limit = Integer.parseInt(n.text);
        }
        return query;
    }

    /** A column or function call of a select list or ORDER BY. */
    private static Expression readColumn(TokenIterator itr, SqlDialect dialect) throws Exception {
        Token first = itr.peek();
        TranslatedExpression expr = readOperand(itr, dialect);
        // A literal, a parameter marker or a subquery is not an Expression, and the error names
        // the token it began at.
        if (!(expr instanceof Expression)) {
            throw unexpected(first, "a column or function");
        }
        return (Expression) expr;
    }

    private static String readAlias(TokenIterator itr, SqlDialect dialect) throws Exception {
        Token tok = itr.peek();
        // An alias follows AS, is a quoted name, or is a word that does not start a clause: "a b
        // FROM" gives b, "a FROM" gives null.
        if (itr.accept("AS") || tok.kind == Token.Kind.QUOTED
                || tok.kind == Token.Kind.WORD && !CLAUSE_WORDS.contains(tok.text.toUpperCase())) {
            return readIdentifier(itr.next(), dialect);
        }
        return null;
    }

    /** A table and the tables joined to it, into the list. */
    private static void readFrom(TokenIterator itr, SqlDialect dialect, SqlList<TableReference> from) throws Exception {
        from.add(readTable(itr, dialect));
        while (true) {
            StringBuilder joinType = new StringBuilder();
            // Join words are collected upper-cased, so "left outer join" gives the join type "LEFT
            // OUTER JOIN". With no join words and no JOIN, the FROM list ends here.
            while (itr.peek().kind == Token.Kind.WORD && JOIN_WORDS.contains(itr.peek().text.toUpperCase())) {
                joinType.append(itr.next().text.toUpperCase()).append(' ');
            }
            if (joinType.length() == 0 && !itr.peek().matches("JOIN")) {
                return;
            }
            itr.expect("JOIN");
            TableReference table = readTable(itr, dialect);
            table.joinType = joinType + "JOIN";
            // ON is optional, so a CROSS JOIN can stand without a condition.
            if (itr.accept("ON")) {
                table.joinCondition = readCondition(itr, dialect);
            }
            from.add(table);
        }
    }

    /** [catalog.][schema.]table [[AS] alias], or a parenthesised join. */
    public static TableReference readTable(TokenIterator itr, SqlDialect dialect) throws Exception {
        // A parenthesised join becomes one nameless reference that holds its own nested list.
        if (itr.accept("(")) {
            TableReference group = new TableReference(null);
            group.nested = new SqlList<TableReference>();
            readFrom(itr, dialect, group.nested);
            itr.expect(")");
            return group;
        }
        Token first = itr.peek();
        String[] parts = NameParser.readQualifiedName(itr, dialect);
        int n = parts.length;
        if (n > 3) {
            throw unexpected(first, "a table name of at most three parts");
        }
        // The parts are taken from the end: one part is the table, two are schema.table, and three
        // are catalog.schema.table.
        TableReference table = new TableReference(n > 2 ? parts[0] : null, n > 1 ? parts[n - 2] : null, parts[n - 1]);
        table.alias = readAlias(itr, dialect);
        return table;
    }
}
