package ZendeZo;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * One element of a script, read with the JDK's DOM parser (not namespace-aware, so qualified
 * names such as rsb:set stay as written). The location is the path of tag names from the root.
 */
public class XmlElement {

    public String name;
    public Vector<XmlAttribute> attributes = new Vector<XmlAttribute>();
    public Vector<XmlElement> children = new Vector<XmlElement>();
    public String location;

    /** Parses a script's text into its root element. */
    public static XmlElement parse(String xml) throws XmlException {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            Element root = builder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
            return build(root, "");
        } catch (Exception e) {
            throw new XmlException("rsb:script", "The script is not well-formed: " + StringUtils.getMessage(e), null);
        }
    }

    private static XmlElement build(Element node, String parentLocation) {
        XmlElement element = new XmlElement();
        element.name = node.getTagName();
        element.location = parentLocation + "/" + element.name;
        NamedNodeMap attrs = node.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            element.attributes.add(new XmlAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue()));
        }
        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                element.children.add(build((Element) nodes.item(i), element.location));
            }
        }
        return element;
    }

    /** The attribute's value, its name in any letter case, or null. */
    public String getAttribute(String attrName) {
        for (XmlAttribute attr : attributes) {
            if (attr.getName().equalsIgnoreCase(attrName)) {
                return attr.getValue();
            }
        }
        return null;
    }
}
