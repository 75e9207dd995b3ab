package ZendeZo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A Twitter table's columns, read from its script's rsb:info: each attr element a column, each
 * input element a pseudo column (IsPseudoColumn=true), the element's attributes its properties.
 * The columns of a table are kept until the metadata cache is cleared.
 */
public class ColumnBuilder {

    private static final Map<String, Column[]> cache = new ConcurrentHashMap<String, Column[]>();

    public static Column[] buildColumns(ConnectionInfo connection, String catalog, String schema, String table) throws RssBusException {
        String key = table.toUpperCase();
        Column[] columns = cache.get(key);
        if (columns == null) {
            String script = ScriptCatalog.getDefault().getScript(table + ".RSD");
            if (script == null) {
                throw new RssBusException("rsb:info", "The table \"" + table + "\" does not exist.");
            }
            List<Column> list = new ArrayList<Column>();
            for (XmlElement info : XmlElement.parse(script).children) {
                for (XmlElement element : info.children) {
                    boolean input = element.name.equalsIgnoreCase("input");
                    if (info.name.equalsIgnoreCase("rsb:info") && (input || element.name.equalsIgnoreCase("attr"))) {
                        Column column = new Column(element.getAttribute("name"));
                        for (XmlAttribute attr : element.attributes) {
                            column.setProperty(attr.getName(), attr.getValue());
                        }
                        column.setProperty("IsPseudoColumn", String.valueOf(input));
                        list.add(column);
                    }
                }
            }
            columns = list.toArray(new Column[0]);
            cache.put(key, columns);
        }
        return columns;
    }

    /** Drops the kept columns of the table, or of every table when the name is empty. */
    static void clearCache(String table) {
        if (StringUtils.isEmpty(table)) {
            cache.clear();
        } else {
            cache.remove(table.toUpperCase());
        }
    }
}
