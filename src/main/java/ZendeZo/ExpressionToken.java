package ZendeZo;

/**
 * The token of a column or function in a statement, with what was written around it: the table
 * that qualifies it, its alias and, in ORDER BY, its direction.
 */
public class ExpressionToken extends Token {

    /** The table or alias before the name (t in t.col), or null. */
    public String table;

    /** The name given with AS (or without it), or null. */
    public String alias;

    /** True for DESC in ORDER BY. */
    public boolean descending;

    public ExpressionToken(Token source) {
        super(source.kind, source.text);
    }
}
