package ZendeZo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Turns the API's JSON records into rows. A record's fields are flattened: the lower-case names
 * of the path joined with "_" (user.screen_name → user_screen_name), arrays of plain values
 * joined with ","; an element map names the value at a path (/json/user/screen_name →
 * From_User_Screen_Name), an aggregate puts the subtree at a path as XML under its name. Paths
 * start with the prefix, the record's own path (/json by default). In stream mode, write takes
 * an unterminated JSON array piece by piece ("[rec," then "rec," ...) and pushes the rows a page
 * at a time.
 */
public class RecordWriter {

    public static final int STREAM_MODE = 1;

    private final CallOperations context;
    private Hashtable elementMap = new Hashtable();
    private Hashtable aggregates = new Hashtable();
    private String prefix = "/json";
    private boolean flattenAll = true;
    private boolean strict = true;
    private int pageSize = 50;
    private int mode;
    private ResponseHandler listener;
    private final List<ResultRow> page = new ArrayList<ResultRow>();

    public RecordWriter(CallOperations context) {
        this.context = context;
    }

    /** Strict, a record that is not JSON throws; else it is skipped. */
    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    /** Rows wait only for their page to fill; there is no other cache. */
    public void setCaching(boolean caching) {
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Path → column name of the subtrees given as XML. */
    public void setAggregates(Hashtable aggregates) {
        this.aggregates = aggregates;
    }

    /** Path → column name of mapped values; with flattenAll the other fields are flattened too. */
    public void setElementMap(Hashtable elementMap, String prefix, boolean flattenAll) {
        this.elementMap = elementMap;
        this.prefix = prefix;
        this.flattenAll = flattenAll;
    }

    /** Only JSON is read, whatever the content type. */
    public void setContentType(String contentType) {
    }

    public void setListener(ResponseHandler listener) {
        this.listener = listener;
    }

    /** Maps the elementmap and aggregate xpaths and names of the operation's input, under /json. */
    public void mapInput() {
        for (int i = 0; i < context.getCount("elementmapxpaths"); i++) {
            elementMap.put(prefix + context.getValueAt("elementmapxpaths", i), context.getValueAt("elementmapnames", i));
        }
        for (int i = 0; i < context.getCount("aggregatexpaths"); i++) {
            aggregates.put(prefix + context.getValueAt("aggregatexpaths", i), context.getValueAt("aggregatenames", i));
        }
    }

    /** Puts the record's fields into the row. */
    public void fill(ResultRow row, Object record) {
        if (flattenAll) {
            flatten(row, "", record);
        }
        for (Object path : elementMap.keySet()) {
            Object value = at(record, (String) path);
            if (value != null && !(value instanceof JSONObject) && value != JSONObject.NULL && text(value) != null) {
                row.set((String) elementMap.get(path), text(value));
            }
        }
        for (Object path : aggregates.keySet()) {
            Object value = at(record, (String) path);
            if (value != null && value != JSONObject.NULL) {
                StringBuilder xml = new StringBuilder();
                toXml(xml, ((String) path).substring(((String) path).lastIndexOf('/') + 1), value);
                row.set((String) aggregates.get(path), xml.toString());
            }
        }
    }

    /** The records at the path of the JSON (/json is its root): each element of an array, else the value. */
    public static List<Object> records(Object json, String path) {
        Object value = at(json, path);
        List<Object> records = new ArrayList<Object>();
        if (value instanceof JSONArray) {
            ((JSONArray) value).forEach(records::add);
        } else if (value != null && value != JSONObject.NULL) {
            records.add(value);
        }
        return records;
    }

    /** The JSON text's value; a text that is no JSON throws. */
    public static Object parseJson(String text) throws OperationException {
        try {
            return new JSONTokener(text).nextValue();
        } catch (JSONException e) {
            throw ExceptionFactory.create("500", "The answer is not JSON: {0}", StringUtils.getMessage(e));
        }
    }

    /** Stream mode: takes the next records of the unterminated array; each makes a row of the page. */
    public void write(String json) throws OperationException {
        String records = json.trim().replaceFirst("^\\[", "").replaceFirst(",$", "");
        if (records.trim().isEmpty()) {
            return;
        }
        try {
            for (Object record : new JSONArray("[" + records + "]")) {
                RssBusItem row = new RssBusItem(new RssBusData());
                fill(row, record);
                page.add(row);
            }
        } catch (JSONException e) {
            if (strict) {
                throw ExceptionFactory.create("500", "The answer is not JSON: {0}", StringUtils.getMessage(e));
            }
        }
        if (mode == STREAM_MODE && page.size() >= pageSize) {
            flush();
        }
    }

    /** Pushes the rows of the page. */
    public void flush() throws OperationException {
        try {
            while (!page.isEmpty()) {
                StringUtils.applyInputs(context.getOutput(), page.remove(0), true);
                context.pushRow();
            }
        } catch (OperationException e) {
            throw e;
        } catch (RssBusException e) {
            throw new OperationException(e.getCode(), e.getMessage());
        }
    }

    /**
     * A control message: the fields of its part at the prefix path fill the output row for the
     * listener only; they are taken out again after it ran, and nothing is pushed.
     */
    public void parse(String json, String prefix) throws OperationException {
        String text = json.trim().replaceFirst("^\\[", "").replaceFirst(",$", "");
        Object part = at(parseJson(text), prefix);
        RssBusItem scratch = new RssBusItem(new RssBusData());
        if (part != null) {
            flatten(scratch, "", part);
        }
        StringUtils.applyInputs(context.getOutput(), scratch, true);
        try {
            if (listener != null) {
                listener.logResponse(context);
            }
        } finally {
            for (String name : scratch.getData().getNames()) {
                context.getOutput().clear(name);
            }
        }
    }

    /** The value at a path such as /json/user/id, whose first step names the record itself. */
    private static Object at(Object record, String path) {
        String[] steps = path.split("/");
        Object value = record;
        for (int i = 2; i < steps.length && value != null; i++) {
            if (value instanceof JSONObject) {
                value = ((JSONObject) value).opt(steps[i]);
            } else if (value instanceof JSONArray && steps[i].matches("\\d+")) {
                value = ((JSONArray) value).opt(Integer.parseInt(steps[i]));
            } else {
                value = null;
            }
        }
        return value;
    }

    private static void flatten(ResultRow row, String name, Object value) {
        if (value instanceof JSONObject) {
            for (String key : ((JSONObject) value).keySet()) {
                flatten(row, name + (name.isEmpty() ? "" : "_") + key.toLowerCase(), ((JSONObject) value).get(key));
            }
        } else if (value != JSONObject.NULL && !name.isEmpty() && text(value) != null) {
            row.set(name, text(value));
        }
    }

    /** A plain value as text, an array of plain values joined with ","; null for other arrays. */
    private static String text(Object value) {
        if (!(value instanceof JSONArray)) {
            return String.valueOf(value);
        }
        List<String> values = new ArrayList<String>();
        for (Object item : (JSONArray) value) {
            if (item instanceof JSONObject || item instanceof JSONArray) {
                return null;
            }
            values.add(String.valueOf(item));
        }
        return String.join(",", values);
    }

    private static void toXml(StringBuilder xml, String name, Object value) {
        if (value instanceof JSONArray) {
            for (Object item : (JSONArray) value) {
                toXml(xml, name, item);
            }
            return;
        }
        xml.append('<').append(name).append('>');
        if (value instanceof JSONObject) {
            for (String key : ((JSONObject) value).keySet()) {
                toXml(xml, key, ((JSONObject) value).get(key));
            }
        } else if (value != JSONObject.NULL) {
            xml.append(String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        xml.append("</").append(name).append('>');
    }
}
