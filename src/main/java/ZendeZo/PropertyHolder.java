package ZendeZo;

/**
 * Marks a class whose settings are given as named properties.
 */
public interface PropertyHolder {
}
