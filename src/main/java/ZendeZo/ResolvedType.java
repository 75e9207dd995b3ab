package ZendeZo;

/**
 * The class a TypeResolver found.
 */
public class ResolvedType {

    public Class type;
}
