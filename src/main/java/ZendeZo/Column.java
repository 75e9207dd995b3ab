package ZendeZo;

import java.util.Map;
import java.util.TreeMap;

/**
 * One column of a table: its name and its properties (script attributes such as xs:type,
 * other:relativexpath or key), looked up in any letter case.
 */
public class Column {

    private final String name;
    private final Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public Column(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The property's value, or null. */
    public String getProperty(String key) {
        return properties.get(key);
    }

    public String getAttribute(String key) {
        return getProperty(key);
    }

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    /** Set by the autoincrement property. */
    public boolean isAutoIncrement() {
        return StringUtils.toBoolean(getProperty("autoincrement"), false);
    }

    /** Set by the other:ishidden property. */
    public boolean isHidden() {
        return StringUtils.toBoolean(getProperty("other:ishidden"), false);
    }
}
