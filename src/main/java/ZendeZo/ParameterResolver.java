package ZendeZo;

import java.util.Hashtable;

/**
 * Resolves a statement's WHERE clause into API filters through TwitterFilterBuilder: keys
 * "column[operator]" in nested mode, bare column names in flat mode (the stream). Disabled, it
 * resolves nothing.
 */
public class ParameterResolver {

    private final TwitterFilterBuilder builder = new TwitterFilterBuilder();
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** False when the last WHERE clause had a part the API cannot filter, skipped for enhanced SQL. */
    public boolean isSupported() {
        return builder.isSupported();
    }

    public void setSupportEnhancedSql(boolean supportEnhancedSql) {
        builder.setSupportEnhancedSql(supportEnhancedSql);
    }

    public void setFlatFilterMode(boolean flatFilterMode) {
        builder.setFlatFilterMode(flatFilterMode);
    }

    /** The filters of the statement's WHERE clause; what the builder rejects throws its message. */
    public Hashtable getCriteria(SelectQuery statement, ParameterMapper columns) throws RssBusException {
        if (!enabled) {
            return new Hashtable();
        }
        try {
            return builder.buildFilters(statement, columns);
        } catch (RssBusException e) {
            throw e;
        } catch (ConnectorException e) {
            throw new RssBusException(e.getSource(), e.getMessage());
        }
    }
}
