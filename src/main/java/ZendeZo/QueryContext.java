package ZendeZo;

/**
 * The request being run: the command text as the caller sent it (SQL or an updategram).
 */
public class QueryContext {

    private final String text;

    public QueryContext(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
