package ZendeZo;

/**
 * Supply a constant int value.
 */
class ConstantIntSupplier extends IntSupplier {
    
    private int value = 0;
    
    /**
     * Constructor.
     */
    public ConstantIntSupplier(int value) {
        this.value = value;
    }
    
    /**
     * Get a row count based on the constructor parameter.
     */
    @Override
    public int getCount() throws Exception {
        // Returns the constructor value on every call and never throws.
        return value;
    }
    
}
