package ZendeZo;

/**
 * Walks the keywords of a script.
 */
public interface XmlVisitor {

    void visitKeyword(String name) throws RssBusException;
}
