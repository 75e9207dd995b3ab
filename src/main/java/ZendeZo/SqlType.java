package ZendeZo;

/**
 * The type of a value read from SQL or computed from it.
 */
public enum SqlType {
    NULL, VARCHAR, NUMERIC, BOOLEAN
}
