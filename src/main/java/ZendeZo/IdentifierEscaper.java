package ZendeZo;

/**
 * Escapes a name for quoting: the quote character inside it is doubled (co"de gives co""de).
 */
public final class IdentifierEscaper {

    private IdentifierEscaper() {
    }

    public static String escape(String name, IdentifierQuote quote) {
        return name.replace(quote.mark, quote.mark + quote.mark);
    }
}
