package ZendeZo;

/**
 * Error in a script's markup, raised by the keyword that meets it.
 */
public class XmlException extends RssBusException {

    public XmlException(String keyword, String message, XmlElement element) {
        super(keyword, message);
    }
}
