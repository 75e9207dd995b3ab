package ZendeZo;

import java.util.List;

/**
 * Rule that handles nested joins by running a JoinNormalizer over the query.
 */
final class NestedJoinNormalizer extends NormalizationRule
{
    private List<Exception> exceptions;
    private static final String RULE_NAME = "normalizeNestedJoin";
    /**
     * Constructs new NestedJoinNormalizer object
     * 
     * @param services
     */
    public NestedJoinNormalizer(NormalizerServices services,
            List<Exception> exceptions)
    {
        super(NormalizationType.NestedJoin, services);
        this.exceptions = exceptions;
    }

    /**
     * Normalizing rule implemetnation
     * 
     * @param query
     *            input {@link SelectQuery} object
     */
    @Override
    protected void apply(SelectQuery query)
    {
        
        // A new JoinNormalizer is made on each call and is given the caller's exceptions list. The
        // cast requires the query to be a RequestParams.
        JoinNormalizer normalizer = new JoinNormalizer(null,exceptions);
        normalizer.normalize((RequestParams) query, services);
    }

    /**
     * Checks that new select normalizations are required
     *
     * @param query
     *            input {@link SelectQuery} object
     * @return whether the nested join normalization applies to the query
     */
    @Override
    protected boolean isRequired(SelectQuery query)
    {
    	// Required exactly when the base rule's isApplicable returns true.
    	return isApplicable(query);
    }
    
}
