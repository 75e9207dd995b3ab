package ZendeZo;

/**
 * Checked error of a hash computation.
 */
public class DigestException extends Exception {

    public DigestException(String message) {
        super(message);
    }

    public DigestException(String message, Throwable cause) {
        super(message, cause);
    }
}
