package ZendeZo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads an updategram: a root element of sync elements, each holding ordered before/after
 * pairs. A side holds one row element: its name is the table, its attributes the column values.
 * A before without an after (or with an empty one) is a DELETE, an after without a before (or
 * with an empty one) an INSERT, both an UPDATE. Element names match after any prefix (updg:).
 * Each parameter has the type of its column in the session's database.
 */
public class UpdategramParser {

    private final String text;
    private final DbSession session;

    public UpdategramParser(String text, DbSession session) {
        this.text = text;
        this.session = session;
    }

    /** The sync blocks in order. */
    public SyncBlock[] getSyncBlocks() throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader(text))).getDocumentElement();
        List<SyncBlock> blocks = new ArrayList<SyncBlock>();
        for (Element sync : children(root)) {
            if (!"sync".equals(localName(sync))) {
                continue;
            }
            SyncBlock block = new SyncBlock();
            Element before = null;
            for (Element side : children(sync)) {
                String name = localName(side);
                if ("before".equals(name)) {
                    add(block, before, null);
                    before = side;
                } else if ("after".equals(name)) {
                    add(block, before, side);
                    before = null;
                }
            }
            add(block, before, null);
            blocks.add(block);
        }
        return blocks.toArray(new SyncBlock[blocks.size()]);
    }

    /** Adds the statement of a pair; either side may be null or empty, both empty adds none. */
    private void add(SyncBlock block, Element before, Element after) throws Exception {
        Element beforeRow = row(before);
        Element afterRow = row(after);
        if (beforeRow != null || afterRow != null) {
            String table = (afterRow != null ? afterRow : beforeRow).getTagName();
            Map<String, String> types = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Column column : session.getColumns(null, null, table)) {
                types.put(column.getName(), column.getProperty("xs:type"));
            }
            block.statements.add(new SyncStatement(table, attributes(afterRow), attributes(beforeRow), types));
        }
    }

    private static Element row(Element side) {
        List<Element> rows = side == null ? null : children(side);
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    private static Map<String, String> attributes(Element row) {
        if (row == null) {
            return null;
        }
        Map<String, String> values = new LinkedHashMap<String, String>();
        NamedNodeMap attrs = row.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            values.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        return values;
    }

    private static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static String localName(Element e) {
        String name = e.getTagName();
        return name.substring(name.indexOf(':') + 1);
    }
}
