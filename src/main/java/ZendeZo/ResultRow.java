package ZendeZo;

/**
 * One row of values by field name. Names ignore case; "name#" appends a value and "name#N" sets
 * the N-th value, from 1.
 */
public interface ResultRow {

    /** The field's first value, or null. */
    String getValue(String name);

    /** Sets the field; null stores null. */
    void setValue(String name, String value);

    /** Removes the fields the pattern matches; "*" matches all. */
    void clear(String pattern);

    default String get(String name) {
        return getValue(name);
    }

    default String getString(String name) {
        return getValue(name);
    }

    default void set(String name, String value) {
        setValue(name, value);
    }

    default void put(String name, String value) {
        setValue(name, value);
    }
}
