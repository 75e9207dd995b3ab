package ZendeZo;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The engine state of one script run on a DbSession, and of each operation it calls. Its objects
 * (query, statestore, connection, @affectedrows and the connection properties, names in any
 * letter case) are shared with every operation it calls; each call gets its own input (header),
 * row being built (content), footer and consumer of pushed rows.
 */
public class RssBusContext {

    /** Engine options, shared by a context and the operations it calls. */
    public static class Options {
        /** Consumers get a copy of each pushed row, not the content that is cleared afterwards. */
        public boolean copyPushedData = true;
    }

    /** Statement kinds and the method blocks they run. */
    private static final Map<String, String> METHODS = Map.of("SELECT", "GET", "INSERT", "POST", "UPDATE", "MERGE", "DELETE", "DELETE");

    final Options options;
    /** The running script and operations, innermost on top. */
    final Stack<String> operationStack;
    private final Map<String, Object> attributes;
    private final DbSession session;
    private ClassLoaderProvider classLoaderProvider;
    private final RssBusData header;
    private final RssBusData content;
    private final RssBusData footer;
    private PushCallback callback;
    /** The script's named items; the current item is what rsb:set and rsb:push work on. */
    final Map<String, RssBusData> items = new TreeMap<String, RssBusData>(String.CASE_INSENSITIVE_ORDER);
    RssBusData currentItem;
    /** The method block the script runs (GET, POST, MERGE or DELETE). */
    String method;
    private String location;

    /** A context on the session, holding the objects connection and statestore, the state of this context's statement runs. */
    public RssBusContext(DbSession session) {
        this.session = session;
        options = new Options();
        operationStack = new Stack<String>();
        attributes = Collections.synchronizedMap(new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER));
        attributes.put("connection", session);
        attributes.put("statestore", new StateStore());
        header = new RssBusData();
        content = new RssBusData();
        footer = new RssBusData();
        currentItem = header;
    }

    private RssBusContext(RssBusContext parent, Stack<String> stack, RssBusData in, RssBusData out, RssBusData next, PushCallback cb) {
        session = parent.session;
        options = parent.options;
        operationStack = stack;
        attributes = parent.attributes;
        classLoaderProvider = parent.classLoaderProvider;
        header = in == null ? new RssBusData() : in;
        content = out == null ? new RssBusData() : out;
        footer = next == null ? new RssBusData() : next;
        callback = cb;
        currentItem = header;
    }

    /** The same context for another thread: it shares the objects and has its own operation stack. */
    RssBusContext fork() {
        Stack<String> stack = new Stack<String>();
        stack.addAll(operationStack);
        return new RssBusContext(this, stack, header, content, footer, callback);
    }

    /** Operation classes the hosting program hands in; they come before the program's own. */
    public void setClassLoaderProvider(ClassLoaderProvider provider) {
        classLoaderProvider = provider;
    }

    /**
     * Runs a catalog script ("TWEETS.RSD") for a method (GET, POST, MERGE, DELETE, or the statement
     * kind SELECT, INSERT, UPDATE, DELETE) on the input item _input, and gives the rows it pushed.
     */
    public Vector<RssBusData> runScript(String scriptName, String method, RssBusData input) throws RssBusException {
        String script = ScriptCatalog.getDefault().getScript(scriptName);
        if (script == null) {
            throw new RssBusException("rsb:script", "The script \"" + scriptName + "\" does not exist.");
        }
        return runScript(scriptName, script, method, input);
    }

    /**
     * Runs the script of a parsed statement, held as the object query: the table's .RSD script
     * for the statement's kind, or the procedure's .RSB script for EXEC. _input holds the WHERE
     * equality criteria and the INSERT/UPDATE values or EXEC arguments (NULL and markers left out).
     */
    public Vector<RssBusData> runStatement(SqlStatement query) throws RssBusException {
        RssBusData input = new RssBusData();
        for (Map<String, String> values : List.of(query.getCriteria(), query.getValues())) {
            for (Map.Entry<String, String> value : values.entrySet()) {
                if (value.getValue() != null) {
                    input.setValue(value.getKey(), value.getValue());
                }
            }
        }
        attributes.put("query", query);
        String script = query.getTableName() + (query.isProcedureCall() ? ".RSB" : ".RSD");
        return runScript(script, query.getOperationType().name(), input);
    }

    /** Runs the script text as runScript(scriptName, method, input) does. */
    Vector<RssBusData> runScript(String scriptName, String script, String method, RssBusData input) throws RssBusException {
        KeywordNode root = ScriptKeyword.compile(XmlElement.parse(script));
        Vector<RssBusData> rows = new Vector<RssBusData>();
        PushCallback consumer = callback;
        this.method = METHODS.getOrDefault(method.toUpperCase(), method.toUpperCase());
        items.put("_input", input);
        currentItem = input;
        callback = collector(rows);
        operationStack.push(scriptName);
        try {
            root.execute(this);
        } finally {
            operationStack.pop();
            callback = consumer;
        }
        return rows;
    }

    private static PushCallback collector(final Vector<RssBusData> rows) {
        return (context, data) -> rows.add(RssBusData.copy(data, true));
    }

    public RssBusData getHeaderData() {
        return header;
    }

    public RssBusData getContentData() {
        return content;
    }

    public RssBusData getFooterData() {
        return footer;
    }

    public PushCallback getCallback() {
        return callback;
    }

    /** Runs the named operation, a new instance of its class, on the input; its rows go to cb. */
    public void call(String operation, RssBusData in, PushCallback cb, RssBusData out, RssBusData next) throws RssBusException {
        if (operation == null) {
            throw new RssBusException("rsb:call", "The operation must be specified.");
        }
        Class type = new ClassLoaderTypeResolver(new FallbackResolver(), classLoaderProvider).findType(operation, 0).type;
        ExecutableQuery query;
        try {
            query = (ExecutableQuery) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new RssBusException("rsb:call", "The operation \"" + operation + "\" cannot be created: " + StringUtils.getMessage(e));
        }
        run(operation, query, in, cb, out, next);
    }

    public void call(String operation, RssBusData in, OperationListener listener, RssBusData out, RssBusData next) throws RssBusException {
        call(operation, in, new ListenerAdapter(listener), out, next);
    }

    public void call(ExecutableQuery query, RssBusData in, PushCallback cb, RssBusData out, RssBusData next) throws RssBusException {
        if (query == null) {
            throw new RssBusException("rsb:call", "The operation must be specified.");
        }
        run(query.getClass().getSimpleName(), query, in, cb, out, next);
    }

    private void run(String name, ExecutableQuery query, RssBusData in, PushCallback cb, RssBusData out, RssBusData next) throws RssBusException {
        RssBusContext child = new RssBusContext(this, operationStack, in, out, next, cb);
        operationStack.push(name);
        try {
            query.execute(new RssBusCallHandler(child));
        } catch (RssBusException e) {
            throw e;
        } catch (ConnectorException e) {
            throw new OperationException(e.getSource(), e.getMessage());
        } finally {
            operationStack.pop();
        }
    }

    /** Runs the request and gives copies of the rows it pushed, in order. */
    public Vector execute(OperationRequest request, RssBusData in, RssBusData out, RssBusData next) throws RssBusException {
        Vector<RssBusData> rows = new Vector<RssBusData>();
        if (request.query != null) {
            call(request.query, in, collector(rows), out, next);
        } else {
            call(request.operation, in, collector(rows), out, next);
        }
        return rows;
    }

    /** The object of that name, else the connection property, else null. */
    public Object getAttribute(String name) {
        Object value = attributes.get(name);
        return value != null ? value : session.getProperty(name);
    }

    public Object resolveValue(String name) throws RssBusException {
        return getAttribute(name);
    }

    /** Sets the object; null removes it. */
    public void setValue(String name, Object value) throws RssBusException {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    public RssBusData getItem(String name) {
        return items.get(name);
    }

    public RssBusData getCurrentItem() {
        return currentItem;
    }

    public void removeItem(String name) {
        items.remove(name);
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void onStart(KeywordNode keyword) {
    }

    public void onError(KeywordNode keyword, RssBusException error) {
    }

    public void onEnd(KeywordNode keyword) {
    }
}
