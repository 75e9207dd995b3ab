/*
 * Tokenizes the whole text at construction into a list, throwing there for an unclosed comment,
 * string or quoted name. pos indexes the next token: peek reads ahead without moving it, while
 * next, accept and expect move it by one.
 */
package ZendeZo;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits an SQL text into tokens and walks them. Comments and white space are dropped. Past the
 * end it returns an END token, never null.
 */
public class TokenIterator {

    /**
     * One shared END token serves every read past the last token.
     */
    private static final Token END = new Token(Token.Kind.END, "");
    /**
     * A symbol is one character unless it starts with one of these pairs.
     */
    private static final String[] TWO_CHAR_SYMBOLS = {"<=", ">=", "<>", "!=", "||", "::"};

    private final List<Token> tokens = new ArrayList<Token>();
    private int pos;

    public TokenIterator(String sql) throws ConnectorException {
        // A null text gives no tokens, so the first read returns END.
        String s = sql == null ? "" : sql;
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int start = i;
            if (Character.isWhitespace(c)) {
                i++;
            } else if (s.startsWith("--", i)) {
                // A line comment stops before the newline, which the next pass skips as white
                // space.
                i = s.indexOf('\n', i) < 0 ? s.length() : s.indexOf('\n', i);
            } else if (s.startsWith("/*", i)) {
                i = s.indexOf("*/", i);
                if (i < 0) {
                    // The position in the message is counted from 1.
                    throw new ConnectorException("SqlParser", "The comment at character " + (start + 1) + " is not closed.");
                }
                i += 2;
            } else if (c == '\'' || c == '"' || c == '`' || c == '[') {
                char close = c == '[' ? ']' : c;
                StringBuilder text = new StringBuilder();
                for (i++; ; i++) {
                    if (i >= s.length()) {
                        throw new ConnectorException("SqlParser", "The " + (c == '\'' ? "string" : "quoted name")
                                + " at character " + (start + 1) + " is not closed.");
                    }
                    // A doubled closing character stands for one copy of it: 'it''s' reads as
                    // it's, and [a]]b] as a]b.
                    if (s.charAt(i) == close) {
                        if (i + 1 >= s.length() || s.charAt(i + 1) != close) {
                            break;
                        }
                        i++;
                    }
                    text.append(s.charAt(i));
                }
                i++;
                // Only single quotes make a STRING; double quotes, backquotes and brackets make a
                // QUOTED name.
                tokens.add(new Token(c == '\'' ? Token.Kind.STRING : Token.Kind.QUOTED, text.toString()));
            } else if (Character.isDigit(c) || c == '.' && i + 1 < s.length() && Character.isDigit(s.charAt(i + 1))) {
                while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) {
                    i++;
                }
                tokens.add(new Token(Token.Kind.NUMBER, s.substring(start, i)));
            } else if (Character.isLetter(c) || c == '_' || c == '@' && i + 1 < s.length() && Character.isLetter(s.charAt(i + 1))) {
                for (i++; i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_' || s.charAt(i) == '$'); i++) {
                }
                tokens.add(new Token(c == '@' ? Token.Kind.PARAM : Token.Kind.WORD, s.substring(start, i)));
            } else {
                i++;
                for (String symbol : TWO_CHAR_SYMBOLS) {
                    if (s.startsWith(symbol, start)) {
                        i = start + 2;
                    }
                }
                // A lone '?' is a PARAM; any other character is a one-character SYMBOL unless a
                // listed pair matched.
                tokens.add(new Token(c == '?' ? Token.Kind.PARAM : Token.Kind.SYMBOL, s.substring(start, i)));
            }
        }
    }

    /** The next token, not consumed. */
    public Token peek() {
        return peek(0);
    }

    /** The token that many places after the next one, not consumed. */
    public Token peek(int ahead) {
        return pos + ahead < tokens.size() ? tokens.get(pos + ahead) : END;
    }

    public Token next() {
        Token tok = peek();
        // pos never passes the list size, so next() keeps returning END at the end.
        if (pos < tokens.size()) {
            pos++;
        }
        return tok;
    }

    /** Consumes the next token when it is the keyword. */
    public boolean accept(String keyword) {
        // matches only accepts WORD or SYMBOL tokens, so a quoted "select" is not taken as the
        // keyword.
        if (peek().matches(keyword)) {
            pos++;
            return true;
        }
        return false;
    }

    /** Consumes the keyword, or throws naming what was found instead. */
    public void expect(String keyword) throws ConnectorException {
        if (!accept(keyword)) {
            throw SqlParser.unexpected(peek(), keyword);
        }
    }
}
