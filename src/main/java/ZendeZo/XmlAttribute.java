package ZendeZo;

/**
 * One attribute of a script element, its name as written (qualified names such as xs:type stay).
 */
public class XmlAttribute {

    private final String name;
    private final String value;

    public XmlAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
