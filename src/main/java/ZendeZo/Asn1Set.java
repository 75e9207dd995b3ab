package ZendeZo;

import java.util.ArrayList;
import java.util.List;

/**
 * An ASN.1 SET OF: its elements under one tag (SET is 49, 0x31).
 */
abstract class Asn1Set extends Asn1Object {

    protected int tag;
    protected List<Asn1Object> elements = new ArrayList<Asn1Object>();

    /** Creates an empty element of the set's type. */
    protected abstract Asn1Object createElement();
}
