package ZendeZo;

/**
 * Rewrites a function call of a statement for a database that spells it another way.
 */
public interface FunctionTranslator {

    TranslatedExpression toOctetLength(Expression expression) throws Exception;

    boolean matchesLength(Expression expression);
}
