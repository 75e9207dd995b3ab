package ZendeZo;

/**
 * Where the code of a request finds that request: the QueryContext set for the current thread.
 */
public final class ServiceLocator {

    private static final ThreadLocal<QueryContext> QUERY_CONTEXT = new ThreadLocal<QueryContext>();

    private ServiceLocator() {
    }

    /** The current thread's request, or null. */
    public static QueryContext getQueryContext() {
        return QUERY_CONTEXT.get();
    }

    /** Sets the current thread's request; null removes it. */
    public static void setQueryContext(QueryContext context) {
        if (context == null) {
            QUERY_CONTEXT.remove();
        } else {
            QUERY_CONTEXT.set(context);
        }
    }
}
