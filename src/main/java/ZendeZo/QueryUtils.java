package ZendeZo;

/**
 * Reads the connection's OAuth and search settings and builds the settings of a Twitter request.
 */
public final class QueryUtils {

    private QueryUtils() {
    }

    public static String getAccessToken(DbSession connection) {
        return connection.getProperty("OAuthAccessToken");
    }

    public static String getAccessTokenSecret(DbSession connection) {
        return connection.getProperty("OAuthAccessTokenSecret");
    }

    /** The connection's default SearchTerms. */
    public static String getSearchTerms(DbSession connection) {
        return connection.getProperty("SearchTerms");
    }

    /** Adds the operation's inputs, the table's pseudo columns, to the row; fields it holds stay. */
    public static void addPseudoColumns(ResultRow row, CallOperations context) {
        StringUtils.applyInputs(row, context.getInput(), false);
    }

    /**
     * The settings of a request: every connection property under its lower-case name, with the
     * operation's input over them.
     */
    public static RssBusItem getRequestSettings(CallOperations context) throws RssBusException {
        DbSession connection = (DbSession) context.getObject("connection");
        RssBusItem settings = new RssBusItem(new RssBusData());
        for (String name : connection.getPropertyNames()) {
            settings.setValue(name.toLowerCase(), connection.getProperty(name));
        }
        StringUtils.applyInputs(settings, context.getInput(), true);
        return settings;
    }
}
