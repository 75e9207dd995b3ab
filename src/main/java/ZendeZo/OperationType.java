package ZendeZo;

/**
 * The kind of a statement; a procedure call (EXEC) is UNKNOWN.
 */
public enum OperationType {
    UNKNOWN, SELECT, INSERT, UPDATE, DELETE
}
