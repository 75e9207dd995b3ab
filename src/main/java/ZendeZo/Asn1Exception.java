package ZendeZo;

/**
 * Checked error while encoding ASN.1 data.
 */
public class Asn1Exception extends Exception {

    private final int code;

    public Asn1Exception(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
