package ZendeZo;

/**
 * Describes a function for listings.
 */
public interface FunctionInfoProvider {

    String getInfo();
}
