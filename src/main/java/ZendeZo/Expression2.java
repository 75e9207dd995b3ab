package ZendeZo;

/**
 * One keyword node of a script.
 */
public interface Expression2 {

    void execute(RssBusContext context) throws RssBusException;

    String getName();

    void writeTo(XmlVisitor visitor) throws RssBusException;
}
