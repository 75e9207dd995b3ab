package ZendeZo;

/**
 * One keyword node of a script.
 */
public interface KeywordNode {

    void execute(RssBusContext context) throws RssBusException;

    String getName();

    void writeTo(XmlVisitor visitor) throws RssBusException;
}
