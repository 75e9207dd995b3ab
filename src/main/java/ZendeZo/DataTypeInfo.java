package ZendeZo;

/**
 * A data type as written in SQL: its name and the arguments in parentheses (varchar(10) has the
 * argument 10).
 */
public class DataTypeInfo {

    private final String name;
    private final String[] arguments;

    public DataTypeInfo(String name, String[] arguments) {
        this.name = name;
        this.arguments = arguments;
    }

    public String getName() {
        return name;
    }

    public String[] getArguments() {
        return arguments;
    }
}
