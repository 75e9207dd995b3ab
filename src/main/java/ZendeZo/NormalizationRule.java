package ZendeZo;

/**
 * One rewrite of a SELECT by the query normalizer: applied when the query requires it.
 */
public abstract class NormalizationRule {

    protected final NormalizationType type;
    protected NormalizerServices services;

    protected NormalizationRule(NormalizationType type, NormalizerServices services) {
        this.type = type;
        this.services = services;
    }

    protected abstract void apply(SelectQuery query);

    protected abstract boolean isRequired(SelectQuery query);

    /** True when the FROM list holds a parenthesised join. */
    protected boolean isApplicable(SelectQuery query) {
        for (TableReference table : query.getFrom()) {
            if (table.nested != null) {
                return true;
            }
        }
        return false;
    }
}
