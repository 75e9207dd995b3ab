package ZendeZo;

/**
 * Marks a class whose settings are given as named properties.
 */
public interface PropertyHolder {

    /** A short text describing the holder. */
    String getDescription();
}
