package ZendeZo;

/**
 * Rewrites the text of a query before it runs.
 */
public interface QueryRewriter {

    String rewriteQuery(String query);
}
