package ZendeZo;

/**
 * One token of an SQL text: a word, a quoted name, a string literal, a number, a parameter marker
 * or a symbol. Past the end of a text a reader hands out an END token with empty text.
 */
public class Token {

    /** What a token is. */
    public enum Kind { WORD, QUOTED, STRING, NUMBER, PARAM, SYMBOL, END }

    public final Kind kind;

    /** True for a quoted name ("x", [x] or `x`). */
    public final boolean quoted;

    /** The text without quotes. */
    public final String text;

    public Token(Kind kind, String text) {
        this.kind = kind;
        this.text = text;
        this.quoted = kind == Kind.QUOTED;
    }

    /** True when this unquoted word or symbol is the keyword, in any letter case. */
    public boolean matches(String keyword) {
        return (kind == Kind.WORD || kind == Kind.SYMBOL) && text.equalsIgnoreCase(keyword);
    }

    /** The token as SQL text: string literals and quoted names get their quotes back. */
    public String toSql() {
        if (kind == Kind.STRING) {
            return "'" + text.replace("'", "''") + "'";
        }
        return quoted ? IdentifierQuote.DOUBLE_QUOTE.quote(IdentifierEscaper.escape(text, IdentifierQuote.DOUBLE_QUOTE)) : text;
    }
}
