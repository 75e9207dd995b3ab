package ZendeZo;

/**
 * A selected column and where its value goes: dest is the output name, src the name in the
 * statement's select list.
 */
public class ColumnMapping {

    public final String dest;
    public final String src;

    public ColumnMapping(String dest, String src) {
        this.dest = dest;
        this.src = src;
    }
}
