package ZendeZo;

/**
 * A digest error wrapped unchecked.
 */
public class DigestRuntimeException extends RuntimeException {

    public DigestRuntimeException(Throwable cause) {
        super(StringUtils.getMessage(cause), cause);
    }
}
