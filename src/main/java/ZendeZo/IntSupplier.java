package ZendeZo;

/**
 * Supplies a count, such as a row count.
 */
abstract class IntSupplier {

    public abstract int getCount() throws Exception;
}
