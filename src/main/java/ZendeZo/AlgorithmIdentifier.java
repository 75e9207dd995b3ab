package ZendeZo;

import java.io.ByteArrayOutputStream;

/**
 * An AlgorithmIdentifier: SEQUENCE { OBJECT IDENTIFIER, optional NULL parameters }.
 */
class AlgorithmIdentifier extends Asn1Object {

    /** The algorithm's object identifier in dotted form, e.g. "1.3.14.3.2.26" for SHA-1. */
    String algorithm;
    /** Whether the parameters are an explicit NULL. */
    boolean nullParameters;

    public AlgorithmIdentifier() {
    }

    @Override
    public void encode(Asn1Writer out) throws Asn1Exception {
        Asn1Writer oid = new Asn1Writer();
        oid.write(oidContent(algorithm));
        oid.encapsulate(6);
        Asn1Writer seq = new Asn1Writer();
        seq.write(oid.toByteArray());
        if (nullParameters) {
            seq.write(new byte[] {5, 0});
        }
        seq.encapsulate(0x30);
        out.write(seq.toByteArray());
    }

    /** The first two arcs as 40 * a + b, then each arc in base 128, high bit set on all but the last byte. */
    private static byte[] oidContent(String dotted) {
        String[] arcs = dotted.split("\\.");
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 1; i < arcs.length; i++) {
            long v = Long.parseLong(arcs[i]) + (i == 1 ? 40 * Long.parseLong(arcs[0]) : 0);
            for (int shift = (63 - Long.numberOfLeadingZeros(v | 1)) / 7 * 7; shift > 0; shift -= 7) {
                b.write((int) (0x80 | (v >>> shift) & 0x7F));
            }
            b.write((int) (v & 0x7F));
        }
        return b.toByteArray();
    }
}
