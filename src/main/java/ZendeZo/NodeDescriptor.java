package ZendeZo;

/**
 * A keyword's name and the tags that stand for it in scripts.
 */
public class NodeDescriptor {

    final String name;
    final String[] tags;

    public NodeDescriptor(String name, String... tags) {
        this.name = name;
        this.tags = tags;
    }

    /** The element's tag as written when it is one of the keyword's tags, else the first tag. */
    public String resolveName(XmlElement element) {
        for (String tag : tags) {
            if (tag.equalsIgnoreCase(element.name)) {
                return element.name;
            }
        }
        return tags[0];
    }
}
