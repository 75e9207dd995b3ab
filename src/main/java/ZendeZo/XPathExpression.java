package ZendeZo;

/**
 * A keyword's attribute value, a template such as "[out.url | def('')]" expanded against the
 * context each time it is evaluated.
 */
public class XPathExpression {

    private final String text;

    public XPathExpression(String text, XmlElement owner) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String evaluate(RssBusContext context) throws RssBusException {
        return TemplateUtils.expand(context, text);
    }
}
