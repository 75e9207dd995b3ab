/*
 * Holds a set of AlgorithmIdentifier elements and encodes it: each element is written into a
 * scratch writer, then the combined bytes are wrapped under tag 49 and copied to the output.
 */
package ZendeZo;

class DigestAlgorithmIdentifiers extends Asn1Set {

	public DigestAlgorithmIdentifiers() {
		tag = 49;
	}

	// Creates an empty element of this set.
	@Override
	protected Asn1Object createElement() {
		return new AlgorithmIdentifier();
	}

	@Override
	public void encode(Asn1Writer out) throws Asn1Exception {
		Asn1Writer b = new
		Asn1Writer();

		// Encode each element.
		for (int i = 0; i < elements.size(); i++)
			if (elements.get(i) instanceof AlgorithmIdentifier)
				elements.get(i).encode(b);
			else
				throw new Asn1Exception(222, "Type validation error in DigestAlgorithmIdentifiers.");

		// Wrapping after the loop puts one tag around all element encodings together; a
		// non-AlgorithmIdentifier element aborts with error 222 before anything reaches the
		// output.
		b.encapsulate(tag);
		out.write(b.toByteArray());
	}

}
