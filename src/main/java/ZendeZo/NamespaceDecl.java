/*
 * Parses one namespace declaration into a prefix and an optional uri.
 */
package ZendeZo;

/**
 * A namespace declaration written "prefix=uri" or "xmlns:prefix=\"uri\""; a bare prefix names any
 * uri.
 */
public class NamespaceDecl {

    public String prefix;
    public String uri;

    public NamespaceDecl(String text) throws XmlException {
        String decl = text == null ? "" : text.trim();
        if (decl.startsWith("xmlns:")) {
            decl = decl.substring(6);
        }
        int eq = decl.indexOf('=');
        prefix = (eq < 0 ? decl : decl.substring(0, eq)).trim();
        if (eq >= 0) {
            // One quote of either kind is stripped from each end: xmlns:a="urn:x" gives prefix a
            // and uri urn:x, while a bare a leaves uri null.
            uri = decl.substring(eq + 1).trim().replaceAll("^[\"']|[\"']$", "");
        }
        // Null, blank or "=urn" input fails here.
        if (prefix.isEmpty()) {
            throw new XmlException("ns", "Invalid namespace declaration: " + text, null);
        }
    }
}
