package ZendeZo;

/**
 * How one database spells SQL: how names are read and quoted, and how table alterations, column
 * definitions and expressions are read and written.
 */
public abstract class SqlDialect implements Cloneable {

    private IdentifierQuote identifierQuote = IdentifierQuote.DOUBLE_QUOTE;

    /** A copy of the dialect whose settings can change without changing the original. */
    public static SqlDialect create(SqlDialect base) {
        try {
            return (SqlDialect) base.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The dialect of a database product ("PostgreSQL"); the base dialect for any other. */
    public static SqlDialect fromProduct(String productName) {
        return StringUtils.equalsIgnoreCase(productName, "PostgreSQL") ? new PostgreSqlDialect() : new BaseDialect();
    }

    public void setIdentifierQuote(IdentifierQuote identifierQuote) {
        this.identifierQuote = identifierQuote;
    }

    /** The name escaped and quoted. */
    public String quoteIdentifier(String name) {
        return identifierQuote.quote(IdentifierEscaper.escape(name, identifierQuote));
    }

    /** The identifier a name token stands for. */
    public abstract String getIdentifier(Token tok) throws Exception;

    /** The clause after ALTER TABLE name, starting with a space. */
    public abstract String renderAlteration(TableAlteration action) throws Exception;

    /** Reads the clause after ALTER TABLE name. */
    public abstract TableAlteration parseAlteration(TokenIterator itr) throws Exception;

    public abstract String renderColumnDefinition(ColumnDefinition col) throws Exception;

    /** The PRIMARY KEY clause of the flagged columns, or null when none is flagged. */
    public abstract String renderPrimaryKey(SqlList<ColumnDefinition> columns) throws Exception;

    public abstract ColumnDefinition parseColumnDefinition(TokenIterator itr) throws Exception;

    public abstract String renderExpression(TranslatedExpression expr) throws Exception;
}
