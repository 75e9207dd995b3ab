/*
 * Declares the engine actions an operation runs against, and adds default methods that map other
 * names onto them: input, settings and value lookups read the header item, the row accessors
 * return the content item, and pushRow pushes results. Implementers supply only the abstract
 * methods; the defaults keep no state of their own, so each alias sees exactly what its target
 * method sees.
 */
package ZendeZo;

/**
 * What a running operation may do through its engine context: read its input (the header item),
 * build and push rows (the content item), call other operations and open cursors over them.
 */
public interface CallOperations {

    /**
     * call comes in overloads that add, in order, an input item, a listener, an output item and an
     * additional item, each also taking an ExecutableQuery in place of an operation name; invoke
     * takes only a name and stops at the output item.
     */
    void call(String operation) throws RssBusException;

    void call(ExecutableQuery query) throws RssBusException;

    void invoke(String operation) throws RssBusException;

    void call(String operation, ResultRow inputItem) throws RssBusException;

    void call(ExecutableQuery query, ResultRow inputItem) throws RssBusException;

    void invoke(String operation, ResultRow inputItem) throws RssBusException;

    void call(String operation, ResultRow inputItem, OperationListener listener) throws RssBusException;

    void call(ExecutableQuery query, ResultRow inputItem, OperationListener listener) throws RssBusException;

    void invoke(String operation, ResultRow inputItem, OperationListener listener) throws RssBusException;

    void call(String operation, ResultRow inputItem, OperationListener listener, ResultRow outputItem) throws RssBusException;

    void call(ExecutableQuery query, ResultRow inputItem, OperationListener listener, ResultRow outputItem) throws RssBusException;

    void invoke(String operation, ResultRow inputItem, OperationListener listener, ResultRow outputItem) throws RssBusException;

    void call(String operation, ResultRow inputItem, OperationListener listener, ResultRow outputItem, ResultRow additionalItem) throws RssBusException;

    void call(ExecutableQuery query, ResultRow inputItem, OperationListener listener, ResultRow outputItem, ResultRow additionalItem) throws RssBusException;

    void callAsync(String operation, ResultRow inputItem, OperationListener listener, ResultRow outputItem, ResultRow additionalItem) throws RssBusException;

    void removeField(String name) throws RssBusException;

    ResultRow createItem();

    /**
     * Takes an operation name or an ExecutableQuery, optionally with an output item, and returns
     * rows as an array.
     */
    ResultRow[] invokeWithResults(String operation, ResultRow itemIn) throws RssBusException;

    ResultRow[] invokeWithResults(String operation, ResultRow itemIn, ResultRow itemOut) throws RssBusException;

    ResultRow[] invokeWithResults(ExecutableQuery query, ResultRow itemIn) throws RssBusException;

    ResultRow[] invokeWithResults(ExecutableQuery query, ResultRow itemIn, ResultRow itemOut) throws RssBusException;

    String getFieldValue(String name) throws RssBusException;

    String getFieldValueAt(String name, int index) throws RssBusException;

    int getFieldSize(String name) throws RssBusException;

    ResultRow getHeaderItem();

    ResultRow getFooterItem();

    ResultRow getContentItem();

    String expandTemplate(String template) throws RssBusException;

    void pushResults() throws RssBusException;

    void publishFeed(String title, String description) throws RssBusException;

    void setItemField(String name, String value) throws RssBusException;

    void setItemFieldWithType(String name, String value, int type) throws RssBusException;

    Object getAttributeValue(String name);

    Object getStoredValue(String name) throws RssBusException;

    void setContextValue(String name, Object value) throws RssBusException;

    RssBusCursor openCursor(ExecutableQuery query, ResultRow arguments) throws RssBusException;

    RssBusCursor openCursor(String operation, ResultRow arguments) throws RssBusException;

    RssBusContext getContext();

    /** A context object such as query, statestore or connection. */
    default Object getObject(String name) throws RssBusException {
        // Delegates to getStoredValue, so both lookups give the same object for a name.
        return getStoredValue(name);
    }

    default String getAttribute(String name) {
        // Converts with toString but keeps a missing attribute as null rather than the text
        // "null".
        Object value = getAttributeValue(name);
        return value == null ? null : value.toString();
    }

    default void setAttribute(String name, String value) throws RssBusException {
        // Attributes are written as context values, while getAttribute reads through
        // getAttributeValue.
        setContextValue(name, value);
    }

    default ResultRow getResultRow() {
        // getResultRow, getCurrentRow and getOutput all return the content item, so a field set
        // through one shows through the others.
        return getContentItem();
    }

    default ResultRow getCurrentRow() {
        return getContentItem();
    }

    default ResultRow getOutput() {
        return getContentItem();
    }

    default ResultRow getInputRow() {
        // getInputRow, getInput, getSettings and getValue all work on the same header item.
        return getHeaderItem();
    }

    default ResultRow getInput() {
        return getHeaderItem();
    }

    /** The request settings: the input item, which carries the connection properties. */
    default ResultRow getSettings() {
        return getHeaderItem();
    }

    default String getInput(String name) throws RssBusException {
        // Reads through getFieldValue and may throw RssBusException, unlike getValue, which reads
        // the header item directly.
        return getFieldValue(name);
    }

    default String getValue(String name) {
        return getHeaderItem().getValue(name);
    }

    default String getValueAt(String name, int index) {
        // The header item is cast to RssBusItem, here and in getCount, so a header item of another
        // ResultRow type fails with ClassCastException.
        return ((RssBusItem) getHeaderItem()).getValueAt(name, index);
    }

    default int getCount(String name) {
        return ((RssBusItem) getHeaderItem()).getValueCount(name);
    }

    default void pushRow() throws RssBusException {
        // Each call pushes at once with no buffering, which is why flush has nothing to do.
        pushResults();
    }

    /** Pushed rows are handed on at once; nothing is held back, so nothing is pushed here. */
    default void flush() throws RssBusException {
    }

    default RssBusCursor openStream(ExecutableQuery query, ResultRow arguments) throws RssBusException {
        // Opening a stream is the same as opening a cursor over the query.
        return openCursor(query, arguments);
    }

    /** Runs the query on the input with this operation's content, footer and consumer of rows. */
    default void run(ExecutableQuery query, ResultRow inputItem) throws RssBusException {
        // The input, content and footer items are unwrapped to their RssBusItem data, so all three
        // must be RssBusItem instances; the callback comes from the same context the call goes
        // through.
        getContext().call(query, ((RssBusItem) inputItem).getData(), getContext().getCallback(),
                ((RssBusItem) getContentItem()).getData(), ((RssBusItem) getFooterItem()).getData());
    }
}
