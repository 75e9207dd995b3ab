package ZendeZo;

/**
 * Unchecked error while reading or writing an archive. Codes: 104 encoding, 105 password,
 * 250 unsupported method.
 */
public class ArchiveException extends RuntimeException {

    private int code;

    public ArchiveException(String message) {
        super(message);
    }

    public ArchiveException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ArchiveException(Throwable cause) {
        super(StringUtils.getMessage(cause), cause);
    }

    public int getCode() {
        return code;
    }
}
