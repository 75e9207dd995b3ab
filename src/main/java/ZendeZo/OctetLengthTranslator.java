/*
 * Detects single-argument LENGTH calls and rebuilds them as OCTET_LENGTH calls that keep the same
 * arguments.
 */
package ZendeZo;

// Rewrites a single-argument LENGTH call as OCTET_LENGTH.
final class OctetLengthTranslator implements FunctionTranslator {
    private static final String LENGTH_FUNCTION_NAME = "LENGTH";

    @Override
    public TranslatedExpression toOctetLength(Expression expression) throws Exception {
        // Casts without checking, so callers must confirm the expression with matchesLength first.
        // An earlier original name is kept; otherwise LENGTH is recorded as the original.
        FunctionCall functionCall = (FunctionCall) expression;
        if (functionCall.hasOriginalName()) {
            return new FunctionCall("OCTET_LENGTH", functionCall.getOriginalName(), functionCall.getArguments());
        } else {
            return new FunctionCall("OCTET_LENGTH", "LENGTH", functionCall.getArguments());
        }
    }

    @Override
    public boolean matchesLength(Expression expression) {
        if (!(expression instanceof FunctionCall)) {
            return false;
        }
        FunctionCall functionCall = (FunctionCall) expression;
        // The name match ignores case. LENGTH with zero or two arguments, or any expression that
        // is not a FunctionCall, does not match.
        return StringUtils.equalsIgnoreCase(LENGTH_FUNCTION_NAME, functionCall.getName()) && 1 == functionCall.getArguments()
                .size();
    }
}
