package ZendeZo;

/**
 * A SQL function that gives one value: its name, the java.sql.Types of its result and how many
 * arguments it takes.
 */
abstract class ScalarFunction {

    private final String name;
    private final int returnSqlType;
    private final int minArgs;
    private final int maxArgs;

    protected ScalarFunction(String name, int returnSqlType, int minArgs, int maxArgs) {
        this.name = name;
        this.returnSqlType = returnSqlType;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    public String getName() {
        return name;
    }

    public int getReturnSqlType() {
        return returnSqlType;
    }

    public int getMinArgs() {
        return minArgs;
    }

    public int getMaxArgs() {
        return maxArgs;
    }

    public abstract Object evaluate(FunctionContext context, Object[] args) throws Exception;
}
