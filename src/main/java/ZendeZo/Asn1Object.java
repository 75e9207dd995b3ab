package ZendeZo;

/**
 * An ASN.1 value that writes its DER encoding.
 */
abstract class Asn1Object {

    public abstract void encode(Asn1Writer out) throws Asn1Exception;
}
