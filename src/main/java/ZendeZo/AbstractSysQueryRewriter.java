/*
 * Rewrites a query by finding any of sixteen fixed "SELECT * FROM ASYS_..." statements in it and
 * putting in their place the text that a subclass's resolveTableName returns for that statement.
 * The property bag given to the constructor is kept in a protected field for subclasses, and
 * joinQuoted builds comma-separated quoted lists.
 */
package ZendeZo;

/**
 * Base class for ASYS_ query handling
 */
abstract class AbstractSysQueryRewriter implements QueryRewriter {

    protected static final String TABLES_QUERY = "SELECT * FROM ASYS_TABLES";
    protected static final String VIEWS_QUERY = "SELECT * FROM ASYS_VIEWS";
    protected static final String TABLE_COLUMNS_QUERY = "SELECT * FROM ASYS_TABLECOLUMNS";
    protected static final String VIEW_COLUMNS_QUERY = "SELECT * FROM ASYS_VIEWCOLUMNS";
    protected static final String PROCEDURES_QUERY = "SELECT * FROM ASYS_PROCEDURES";
    protected static final String FUNCTIONS_QUERY = "SELECT * FROM ASYS_FUNCTIONS";
    protected static final String PROCEDURE_PARAMETERS_QUERY = "SELECT * FROM ASYS_PROCEDUREPARAMETERS";
    protected static final String FUNCTION_PARAMETERS_QUERY = "SELECT * FROM ASYS_FUNCTIONPARAMETERS";
    protected static final String CONSTRAINTS_QUERY = "SELECT * FROM ASYS_CONSTRAINTS";
    protected static final String CHECK_CONSTRAINTS_QUERY = "SELECT * FROM ASYS_CHECKCONSTRAINTS";
    protected static final String CONSTRAINT_COLUMNS_QUERY = "SELECT * FROM ASYS_CONSTRAINTCOLUMNS";
    protected static final String FOREIGN_KEY_CONSTRAINTS_QUERY = "SELECT * FROM ASYS_FOREIGNKEYCONSTRAINTS";
    protected static final String FOREIGN_KEYS_QUERY = "SELECT * FROM ASYS_FOREIGNKEYS";
    protected static final String VIEW_CONSTRAINTS_QUERY = "SELECT * FROM ASYS_VIEWCONSTRAINTS";
    protected static final String VIEW_CONSTRAINT_COLUMNS_QUERY = "SELECT * FROM ASYS_VIEWCONSTRAINTCOLUMNS";
    protected static final String VIEW_FOREIGN_KEYS_QUERY = "SELECT * FROM ASYS_VIEWFOREIGNKEYS";

    /**
     * Entries are tested in this order and each is handled once per call, so a later entry is
     * matched against text already rewritten by earlier ones.
     */
    private static final String[] ALL_SYS_QUERIES = { TABLES_QUERY,
            VIEWS_QUERY,
            TABLE_COLUMNS_QUERY,
            VIEW_COLUMNS_QUERY,
            PROCEDURES_QUERY,
            FUNCTIONS_QUERY,
            PROCEDURE_PARAMETERS_QUERY,
            FUNCTION_PARAMETERS_QUERY,
            CONSTRAINTS_QUERY,
            CHECK_CONSTRAINTS_QUERY,
            CONSTRAINT_COLUMNS_QUERY,
            FOREIGN_KEY_CONSTRAINTS_QUERY,
            FOREIGN_KEYS_QUERY,
            VIEW_CONSTRAINTS_QUERY,
            VIEW_CONSTRAINT_COLUMNS_QUERY,
            VIEW_FOREIGN_KEYS_QUERY };

    protected PropertyBag source;

    public AbstractSysQueryRewriter(PropertyBag source) {
        this.source = source;
    }

    @Override
    public String rewriteQuery(String query) {

        for (int i = 0; i < ALL_SYS_QUERIES.length; i++) {
            // Matching entries are resolved one at a time, and the resolved text replaces the
            // statement inside the running query.
            if (StringUtils.contains(query, ALL_SYS_QUERIES[i], true)) {
                String tableName = resolveTableName(ALL_SYS_QUERIES[i]);
                query = StringUtils.replace(query, ALL_SYS_QUERIES[i], tableName);
            }
        }

        return query;
    }

    /**
     * Is passed a whole constant such as TABLES_QUERY, not a bare table name, and its result
     * replaces that full SELECT text.
     */
    protected abstract String resolveTableName(String query);

    /**
     * Wraps each value in single quotes and joins them with ", ", so {"a", "b"} gives "'a', 'b'";
     * a null or empty array gives null rather than an empty string, so callers must handle null.
     */
    protected static String joinQuoted(String[] values) {
        if (values == null || values.length == 0)
            return null;

        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < values.length; i += 1) {
            if (joined.length() > 0)
                joined.append(", ");
            joined.append("'").append(values[i]).append("'");
        }

        return joined.toString();
    }
}
