package ZendeZo;

/**
 * A function call: its name, the name as the statement spelled it (null when the call was made by
 * the program), and its arguments. NEGATE(x) stands for the unary minus -x.
 */
public class FunctionCall extends Expression {

    private final String originalName;
    private final SqlList<TranslatedExpression> arguments;

    public FunctionCall(String name, String originalName, SqlList<TranslatedExpression> arguments) {
        super(name, new ExpressionToken(new Token(Token.Kind.WORD, originalName == null ? name : originalName)));
        this.originalName = originalName;
        this.arguments = arguments;
    }

    public boolean hasOriginalName() {
        return !StringUtils.isNullOrEmpty(originalName);
    }

    public String getOriginalName() {
        return originalName;
    }

    public SqlList<TranslatedExpression> getArguments() {
        return arguments;
    }

    @Override
    public SqlValue evaluate(ResultRow row) throws ConnectorException {
        throw new ConnectorException("FunctionCall", "The function " + getName() + " cannot be evaluated here.");
    }
}
