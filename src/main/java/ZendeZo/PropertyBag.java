package ZendeZo;

/**
 * The settings a query rewriter is made with; what it reads from them is the subclass's affair.
 */
public interface PropertyBag {
}
