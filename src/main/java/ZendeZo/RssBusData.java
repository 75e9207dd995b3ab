package ZendeZo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One item's data: an ordered multimap from name to values, names in any letter case, each value
 * with an optional type, plus the item's namespace declarations. "name#" appends a value and
 * "name#N" sets the N-th value, from 1.
 */
public class RssBusData {

    private static class Attribute {
        String name;
        List<String> values = new ArrayList<String>();
        List<Integer> types = new ArrayList<Integer>();
    }

    private final Map<String, Attribute> attributes = new LinkedHashMap<String, Attribute>();
    private final Map<String, String> namespaces = new LinkedHashMap<String, String>();

    /** A copy of data; deep copies the value lists, otherwise they are shared. */
    public static RssBusData copy(RssBusData data, boolean deep) {
        RssBusData result = new RssBusData();
        for (Map.Entry<String, Attribute> e : data.attributes.entrySet()) {
            Attribute a = e.getValue();
            if (deep) {
                Attribute b = new Attribute();
                b.name = a.name;
                b.values.addAll(a.values);
                b.types.addAll(a.types);
                a = b;
            }
            result.attributes.put(e.getKey(), a);
        }
        result.namespaces.putAll(data.namespaces);
        return result;
    }

    private Attribute find(String name) {
        return attributes.get(name.toLowerCase());
    }

    /** Names in the order they were first set. */
    public List<String> getNames() {
        List<String> names = new ArrayList<String>();
        for (Attribute a : attributes.values()) {
            names.add(a.name);
        }
        return names;
    }

    public String getValue(String name) {
        return getValueAt(name, 0);
    }

    /** The index-th value (from 0), or null. */
    public String getValueAt(String name, int index) {
        Attribute a = find(name);
        return a == null || index < 0 || index >= a.values.size() ? null : a.values.get(index);
    }

    public int getCount(String name) {
        Attribute a = find(name);
        return a == null ? 0 : a.values.size();
    }

    /** Adds another value to the name. */
    public void add(String name, String value) {
        set(name + "#", value, 0);
    }

    public void setValue(String name, String value) {
        set(name, value, 0);
    }

    /**
     * Sets the only value of name, appends with "name#", or sets the N-th value with "name#N"
     * (earlier missing values become null).
     */
    public void set(String name, String value, int type) {
        int index = -1;
        int hash = name.lastIndexOf('#');
        if (hash > 0) {
            String suffix = name.substring(hash + 1);
            index = suffix.isEmpty() ? Integer.MAX_VALUE : StringUtils.toInt(suffix, 0) - 1;
            if (index >= 0) {
                name = name.substring(0, hash);
            } else {
                index = -1;
            }
        }
        Attribute a = find(name);
        if (a == null) {
            a = new Attribute();
            a.name = name;
            attributes.put(name.toLowerCase(), a);
        }
        if (index < 0) {
            a.values.clear();
            a.types.clear();
            index = 0;
        }
        if (index >= a.values.size()) {
            while (a.values.size() < index && index != Integer.MAX_VALUE) {
                a.values.add(null);
                a.types.add(0);
            }
            a.values.add(value);
            a.types.add(type);
        } else {
            a.values.set(index, value);
            a.types.set(index, type);
        }
    }

    public void removeAttribute(String name) {
        attributes.remove(name.toLowerCase());
    }

    public void addNamespace(String prefix, String uri) {
        namespaces.put(prefix, uri);
    }

    public String getNamespace(String prefix) {
        return namespaces.get(prefix);
    }

    /** Removes the prefix's declaration when it names uri, or any uri when uri is null. */
    public void removeNamespace(String prefix, String uri) {
        if (uri == null || uri.equals(namespaces.get(prefix))) {
            namespaces.remove(prefix);
        }
    }
}
