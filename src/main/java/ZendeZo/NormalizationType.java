package ZendeZo;

/**
 * The kinds of rewrites a query normalizer makes.
 */
public enum NormalizationType {
    NestedJoin
}
