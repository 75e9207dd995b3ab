/*
 * Checks OctetLengthTranslator, which rewrites a one-argument LENGTH call into OCTET_LENGTH for
 * the PostgreSQL dialect. Expressions are parsed with the dialect and rendered back. The rewritten
 * call keeps the caller's argument list and records the name as written. One case runs both forms
 * on a live PostgreSQL server to compare byte and character counts.
 */
package ZendeZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

public class OctetLengthTranslatorTest {

    private final OctetLengthTranslator translator = new OctetLengthTranslator();
    private final PostgreSqlDialect dialect = new PostgreSqlDialect();

    private Expression read(String sql) throws Exception {
        return (Expression) SqlParser.readOperand(new TokenIterator(sql), dialect);
    }

    @Test
    public void lengthBecomesOctetLengthAndCountsBytesOnPostgreSql() throws Exception {
        Expression length = read("length('hé')");
        assertTrue(translator.matchesLength(length));
        // The new call reuses the same argument list object rather than a copy.
        FunctionCall octets = (FunctionCall) translator.toOctetLength(length);
        assertEquals("OCTET_LENGTH", octets.getName());
        assertEquals("length", octets.getOriginalName());
        assertSame(((FunctionCall) length).getArguments(), octets.getArguments());
        String sql = dialect.renderExpression(octets);
        assertEquals("OCTET_LENGTH('hé')", sql);
        try (Connection c = PostgreSqlDialectTest.pg(); Statement st = c.createStatement()) {
            // With a UTF-8 database, 'hé' has 3 bytes but 2 characters, so the row reads "3 2".
            assertEquals("[3 2]", PostgreSqlDialectTest.column(st, "SELECT " + sql + " || ' ' || " + dialect.renderExpression(length)).toString());
        }
        FunctionCall made = new FunctionCall("LENGTH", null, ((FunctionCall) length).getArguments());
        // A call built with a null second constructor argument still reports "LENGTH" as its
        // original name.
        assertEquals("LENGTH", ((FunctionCall) translator.toOctetLength(made)).getOriginalName());
    }

    @Test
    public void onlyAOneArgumentLengthCallMatches() throws Exception {
        assertTrue(translator.matchesLength(read("LENGTH(x)")));
        assertTrue(translator.matchesLength(read("Length(t.x)")));
        // Two arguments, none, another function and a bare identifier all fail to match.
        for (String other : new String[] {"length(a, b)", "length()", "upper(x)", "length"}) {
            assertFalse(other, translator.matchesLength(read(other)));
        }
    }
}
