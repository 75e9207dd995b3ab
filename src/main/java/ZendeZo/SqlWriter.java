package ZendeZo;

/**
 * Writes a script's keywords out as code calls, one statement a keyword.
 */
public class SqlWriter implements XmlVisitor {

    private final StringBuilder out = new StringBuilder();

    public SqlWriter writeSourceRef(XmlElement element) {
        return append("// " + element.location);
    }

    public SqlWriter newLine() {
        return append("\n");
    }

    public SqlWriter append(String text) {
        out.append(text);
        return this;
    }

    /** The keyword's name and its expressions, quoted, null where one is missing. */
    public SqlWriter writeKeywordArgs(String cls, String name, XPathExpression... exprs) {
        append("\"" + name + "\"");
        for (XPathExpression expr : exprs) {
            append(", ").append(expr == null ? "null" : "\"" + expr.getText().replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
        }
        return this;
    }

    public SqlWriter writeContextArg() {
        return append("context");
    }

    public void endStatement() {
        append(";").newLine();
    }

    @Override
    public void visitKeyword(String name) {
        append("// " + name).newLine();
    }

    @Override
    public String toString() {
        return out.toString();
    }
}
