package ZendeZo;

/**
 * Joins a coder's input stream to another coder's output stream inside a 7z folder.
 */
class BindPair {
    int inIndex;
    int outIndex;
}
