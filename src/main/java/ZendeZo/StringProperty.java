package ZendeZo;

/**
 * Mutable string holder. A new or cleared holder returns null.
 */
public class StringProperty {

    private String value;

    public void clear() {
        value = null;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
