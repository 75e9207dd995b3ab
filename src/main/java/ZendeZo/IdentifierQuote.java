package ZendeZo;

/**
 * How a dialect quotes identifiers.
 */
public enum IdentifierQuote {

    DOUBLE_QUOTE("\"");

    /** The quote character, also doubled inside a name. */
    final String mark;

    IdentifierQuote(String mark) {
        this.mark = mark;
    }

    /** Wraps an already escaped name in the quotes. */
    public String quote(String name) {
        return mark + name + mark;
    }
}
