/*
 * Maps script-level call, invoke and push requests onto an RssBusContext, unwrapping items to
 * their RssBusData first. The header, content and footer items are captured once at construction.
 * Header values back the field getters. The content item collects the fields that pushResults
 * sends through the callback. The footer's data goes along as the extra data of invokeWithResults.
 * The call overloads funnel into three-, four-, five- and six-argument forms, which validate the
 * items before running an operation or query. The invoke overloads go through callAsync, which
 * takes only an operation name.
 */
package ZendeZo;

import java.util.Vector;

public class RssBusCallHandler implements CallOperations {
    // Instance Data ------------------------------------------------------------------------------
    private PushCallback callback = null;
    private RssBusContext context = null;
    /**
     * Neither constructor flags this item as output. It serves getFieldValue, getFieldValueAt and
     * getFieldSize.
     */
    private RssBusItem headerItem = null;
    private RssBusItem footerItem = null;
    /**
     * Output-flagged item that collects what setItemField, setProperty and publishFeed write until
     * the next pushResults.
     */
    private RssBusItem contentItem = null;
    private static final String MISSING_OPERATION_MESSAGE = "The operation must be specified.";

    // Instance Methods ---------------------------------------------------------------------------
    public RssBusCallHandler(RssBusContext rssbusContext) {
        // Each item is built only when the context supplies its data, so any of the three may stay
        // null. Content and footer are flagged as output; header is not.
        context = rssbusContext;

        // Setup the content item
        RssBusData content = context.getContentData();
        if (content != null) {
            contentItem = new RssBusItem(content);
            contentItem.setOutput(true);
        }

        // Setup the header item
        RssBusData header = context.getHeaderData();
        if (header != null) {
            headerItem = new RssBusItem(header);
        }

        // Setup the footer item
        RssBusData footer = context.getFooterData();
        if (footer != null) {
            footerItem = new RssBusItem(footer);
            footerItem.setOutput(true);
        }

        // Setup the callback
        callback = context.getCallback();
    }

    /**
     * Takes the items as given. Content and footer must be non-null because they are flagged as
     * output here; header is stored untouched.
     */
    public RssBusCallHandler(RssBusContext rssbusContext, RssBusItem header, RssBusItem content, RssBusItem footer, PushCallback cb) {
        context = rssbusContext;
        contentItem = content;
        contentItem.setOutput(true);
        headerItem = header;
        footerItem = footer;
        footerItem.setOutput(true);
        callback = cb;
    }

    public void setProperty(String propertyName, String value) throws RssBusException {
        // Goes into the content item, so the value travels with the next pushResults.
        contentItem.addValue(propertyName, value);
    }

    @Override
    public void call(String operation) throws RssBusException {
        if (operation == null) {
            throw new RssBusException("rsb:call", "The operation must be specified.");
        }

        // Runs the operation with no input data, callback, output data or extra data.
        context.call(operation, null, (PushCallback) null, null, null);
    }

    @Override
    public void call(ExecutableQuery query) throws RssBusException {
        if (query == null) {
            throw new RssBusException("rsb:call", "The operation must be specified.");
        }

        context.call(query, null, null, null, null);
    }

    @Override
    public void invoke(String operation) throws RssBusException {
        // Every invoke overload routes through callAsync, so it needs an operation name and never
        // accepts a query.
        callAsync(operation, null, null, null, null);
    }

    @Override
    public void call(ExecutableQuery query, ResultRow inputItem) throws RssBusException {
        call(null, query, inputItem);
    }

    @Override
    public void call(String operation, ResultRow inputItem) throws RssBusException {
        call(operation, null, inputItem);
    }

    /**
     * The operation takes precedence when both are given: call("a", q, item) runs "a" and ignores
     * q. A null input becomes a fresh empty item, so the context always receives non-null input
     * data. A ResultRow that is not an RssBusItem is rejected, because only that type exposes its
     * RssBusData.
     */
    public void call(String operation, ExecutableQuery query, ResultRow inputItem) throws RssBusException {
        if (operation == null && query == null) {
            throw new RssBusException("rsb:call", "The operation must be specified.");
        }

        // Check the input item
        if (inputItem == null) {
            inputItem = new RssBusItem(new RssBusData());
        }

        if (inputItem instanceof RssBusItem) {
            RssBusItem item = (RssBusItem) inputItem;
            RssBusData data = item.getData();
            if (operation != null) {
                // The cast selects the context.call overload that takes a PushCallback. Other
                // String calls here pass a ListenerAdapter or an OperationListener.
                context.call(operation, data, (PushCallback) null, null, null);
            } else {
                context.call(query, data, null, null, null);
            }
        } else {
            throw new RssBusException("rsb:call", "The input item used with the call is not a valid RSSBus item.");
        }
    }

    @Override
    public void invoke(String operation, ResultRow inputItem) throws RssBusException {
        callAsync(operation, inputItem, null, null, null);
    }

    @Override
    public void call(String operation, ResultRow inputItem, OperationListener listener) throws RssBusException {
        call(operation, null, inputItem, listener);
    }

    @Override
    public void call(ExecutableQuery query, ResultRow inputItem, OperationListener listener) throws RssBusException {
        call(null, query, inputItem, listener);
    }

    /**
     * Uses the same precedence and input defaulting as the three-argument form. The listener is
     * wrapped in a ListenerAdapter even when it is null, so the context always gets an adapter
     * object.
     */
    public void call(String operation, ExecutableQuery query, ResultRow inputItem, OperationListener listener) throws RssBusException {
        if (operation == null && query == null) {
            throw new RssBusException("rsb:call", "The operation must be specified.");
        }

        // Check the input item
        if (inputItem == null) {
            inputItem = new RssBusItem(new RssBusData());
        }

        if (inputItem instanceof RssBusItem) {
            RssBusItem itmIn = (RssBusItem) inputItem;
            RssBusData dataIn = itmIn.getData();
            ListenerAdapter callback = new ListenerAdapter(listener);

            if (operation != null) {
                context.call(operation, dataIn, callback, null, null);
            } else {
                context.call(query, dataIn, callback, null, null);
            }
        } else {
            throw new RssBusException("rsb:call", "The input item used with the call is not a valid RSSBus item.");
        }
    }

    @Override
    public void invoke(String operation, ResultRow inputItem, OperationListener listener) throws RssBusException {
        callAsync(operation, inputItem, listener, null, null);
    }

    @Override
    public void call(String operation, ResultRow inputItem, OperationListener listener, ResultRow outputItem) throws RssBusException {
        call(operation, null, inputItem, listener, outputItem);
    }

    @Override
    public void call(ExecutableQuery query, ResultRow inputItem, OperationListener listener, ResultRow outputItem) throws RssBusException {
        call(null, query, inputItem, listener, outputItem);
    }

    /**
     * A null output becomes a fresh output-flagged item, so the results land in throwaway data. A
     * supplied output must be an RssBusItem with its output flag set. The header item, or any item
     * built without setOutput(true), is refused with the "cannot be used as an output item" error.
     */
    public void call(String operation, ExecutableQuery query, ResultRow inputItem, OperationListener listener, ResultRow outputItem) throws RssBusException {
        if (operation == null && query == null) {
            throw new RssBusException("rsb:call", "The operation must be specified.");
        }

        // Check the input item
        if (inputItem == null) {
            inputItem = new RssBusItem(new RssBusData());
        }

        // Check the output item
        if (outputItem == null) {
            outputItem = new RssBusItem(new RssBusData());
            ((RssBusItem) outputItem).setOutput(true);
        }

        // Checks run in this order: input type, then output type, then output flag. Any failure
        // throws before the context is touched.
        if (inputItem instanceof RssBusItem) {
            RssBusItem itmIn = (RssBusItem) inputItem;
            RssBusData dataIn = itmIn.getData();
            if (outputItem instanceof RssBusItem) {
                RssBusItem itmOut = (RssBusItem) outputItem;

                if (itmOut.isOutput()) {
                    RssBusData dataOut = itmOut.getData();
                    ListenerAdapter callback = new ListenerAdapter(listener);

                    if (operation != null) {
                        context.call(operation, dataIn, callback, dataOut, null);
                    } else {
                        context.call(query, dataIn, callback, dataOut, null);
                    }
                } else {
                    throw new RssBusException("rsb:call", "Input item cannot be used as an output item for another operation.");
                }
            } else {
                throw new RssBusException("rsb:call", "The input item used with the call is not a valid RSSBus item.");
            }
        } else {
            throw new RssBusException("rsb:call", "The input item used with the call is not a valid RSSBus item.");
        }
    }

    @Override
    public void invoke(String operation, ResultRow inputItem, OperationListener listener, ResultRow outputItem) throws RssBusException {
        callAsync(operation, inputItem, listener, outputItem, null);
    }

    @Override
    public void call(String operation, ResultRow inputItem, OperationListener listener, ResultRow outputItem, ResultRow additionalItem) throws RssBusException {
        call(operation, null, inputItem, listener, outputItem, additionalItem);
    }

    public void call(ExecutableQuery query, ResultRow inputItem, OperationListener listener, ResultRow outputItem, ResultRow additionalItem) throws RssBusException {
        call(null, query, inputItem, listener, outputItem, additionalItem);
    }

    /**
     * Adds an additional item to the five-argument checks. It also defaults to a fresh
     * output-flagged item and must itself be output-flagged. All type checks come before the flag
     * checks. For example, an unflagged output together with an additional item that is not an
     * RssBusItem reports the invalid-item error.
     */
    public void call(String operation, ExecutableQuery query, ResultRow inputItem, OperationListener listener, ResultRow outputItem, ResultRow additionalItem)
            throws RssBusException {
        if (operation == null && query == null) {
            throw new RssBusException("rsb:call", "The operation must be specified.");
        }

        // Check the input item
        if (inputItem == null) {
            inputItem = new RssBusItem(new RssBusData());
        }

        // Check the output item
        if (outputItem == null) {
            outputItem = new RssBusItem(new RssBusData());
            ((RssBusItem) outputItem).setOutput(true);
        }

        // Check the additional item
        if (additionalItem == null) {
            additionalItem = new RssBusItem(new RssBusData());
            ((RssBusItem) additionalItem).setOutput(true);
        }

        if (inputItem instanceof RssBusItem) {
            RssBusItem itmIn = (RssBusItem) inputItem;
            RssBusData dataIn = itmIn.getData();

            if (outputItem instanceof RssBusItem) {
                RssBusItem itmOut = (RssBusItem) outputItem;

                if (additionalItem instanceof RssBusItem) {
                    RssBusItem nextItem = (RssBusItem) additionalItem;

                    if (itmOut.isOutput()) {
                        if (nextItem.isOutput()) {
                            RssBusData dataOut = itmOut.getData();

                            RssBusData dataNext = nextItem.getData();
                            ListenerAdapter callback = new ListenerAdapter(listener);

                            if (operation != null) {
                                context.call(operation, dataIn, callback, dataOut, dataNext);
                            } else {
                                context.call(query, dataIn, callback, dataOut, dataNext);
                            }
                        } else {
                            throw new RssBusException("rsb:call", "Input item cannot be used as an output item for another operation.");
                        }
                    } else {
                        throw new RssBusException("rsb:call", "Input item cannot be used as an output item for another operation.");
                    }
                } else {
                    throw new RssBusException("rsb:call", "The input item used with the call is not a valid RSSBus item.");
                }
            } else {
                throw new RssBusException("rsb:call", "The input item used with the call is not a valid RSSBus item.");
            }
        } else {
            throw new RssBusException("rsb:call", "The input item used with the call is not a valid RSSBus item.");
        }
    }

    @Override
    public void callAsync(String operation, ResultRow inputItem, OperationListener listener, ResultRow outputItem, ResultRow additionalItem) throws RssBusException {
        if (operation == null) {
            throw new RssBusException("rsb:callasync", "The operation must be specified.");
        }

        RssBusData dataIn = null;
        if (inputItem != null) {
            dataIn = ((RssBusItem) inputItem).getData();
        }
        RssBusData dataOut = null;
        if (outputItem != null) {
            dataOut = ((RssBusItem) outputItem).getData();
        }
        RssBusData dataNext = null;
        if (additionalItem != null) {
            dataNext = ((RssBusItem) additionalItem).getData();
        }

        // The output flags are checked after the data is read but before the context runs
        // anything.
        if (outputItem != null && !((RssBusItem) outputItem).isOutput()) {
            throw new RssBusException("rsb:call", "Input item cannot be used as an output item for another operation.");
        }

        if (additionalItem != null && !((RssBusItem) additionalItem).isOutput()) {
            throw new RssBusException("rsb:call", "Input item cannot be used as an output item for another operation.");
        }

        context.call(operation, dataIn, listener, dataOut, dataNext);
    }

    @Override
    public void removeField(String name) throws RssBusException {
        contentItem.remove(name);
    }

    @Override
    public ResultRow createItem() {
        RssBusData data = new RssBusData();
        RssBusItem output = new RssBusItem(data);
        output.setOutput(true);
        return output;
    }

    public ResultRow createItemFrom(ResultRow[] items) throws RssBusException {
        RssBusData outData = new RssBusData();

        RssBusItem output = new RssBusItem(outData);
        output.setOutput(true);
        return output;
    }

    public RssBusContext getContext() {
        return context;
    }

    @Override
    public ResultRow[] invokeWithResults(String operation, ResultRow itemIn) throws RssBusException {
        // peek leaves the operation stack unchanged. The new request runs as a child of whatever
        // operation is on top, and its rows are returned directly.
        String parentOperation = context.operationStack.peek();
        OperationRequest request = new OperationRequest(context, parentOperation, operation);
        return executeOperation(request, itemIn, null);
    }

    @Override
    public ResultRow[] invokeWithResults(String operation, ResultRow itemIn, ResultRow itemOut) throws RssBusException {
        String parentOperation = context.operationStack.peek();
        OperationRequest request = new OperationRequest(context, parentOperation, operation);
        return executeOperation(request, itemIn, itemOut);
    }

    @Override
    public String getFieldValue(String name) throws RssBusException {
        // Field reads come from the header item, not from the content item that setItemField
        // writes.
        return headerItem.getValue(name);
    }

    @Override
    public String getFieldValueAt(String name, int index) throws RssBusException {
        return headerItem.getValueAt(name, index);
    }

    @Override
    public int getFieldSize(String name) throws RssBusException {
        return headerItem.getValueCount(name);
    }

    @Override
    public ResultRow getHeaderItem() {
        return headerItem;
    }

    @Override
    public ResultRow getFooterItem() {
        return footerItem;
    }

    @Override
    public ResultRow getContentItem() {
        return contentItem;
    }

    @Override
    public String expandTemplate(String template) throws RssBusException {
        if (template == null) {
            // A null template returns null without touching the context.
            return null;
        }
        return TemplateUtils.expand(context, template);
    }

    @Override
    public void pushResults() throws RssBusException {
        // Checked before the try, so a missing callback throws without removing any content
        // fields.
        if (callback == null) {
            throw new RssBusException("rsb:push", "Callback can't be null.");
        }

        try {
            RssBusData data = contentItem.getData();

            // With copyPushedData set, the callback gets a copy made before the finally block's
            // removal. Otherwise it gets the content item's own data object.
            if (context.options.copyPushedData) {
                data = RssBusData.copy(data, true);
            }

            callback.push(context, data);
        } finally {
            // Runs in finally, so the removal happens whether or not push throws.
            removeField("*");
        }
    }

    @Override
    public void publishFeed(String title, String description) throws RssBusException {
        // The title and description are set on the content item just before pushing, so they go
        // out together with any fields set earlier.
        contentItem.setValue("rss:title", title);
        contentItem.setValue("rss:description", description);
        pushResults();
    }

    @Override
    public void setItemField(String name, String value) throws RssBusException {
        contentItem.setValue(name, value);
    }

    @Override
    public void setItemFieldWithType(String name, String value, int type) throws RssBusException {
        contentItem.setTypedValue(name, value, type);
    }

    @Override
    public Object getAttributeValue(String name) {
        // Returns a raw context attribute, while getStoredValue goes through the context's
        // resolveValue.
        return context.getAttribute(name);
    }

    @Override
    public Object getStoredValue(String name) throws RssBusException {
        return context.resolveValue(name);
    }

    @Override
    public void setContextValue(String name, Object value) throws RssBusException {
        context.setValue(name, value);
    }

    @Override
    public ResultRow[] invokeWithResults(ExecutableQuery query, ResultRow itemIn) throws RssBusException {
        String parentOperation = context.operationStack.peek();
        OperationRequest request = new OperationRequest(context, parentOperation, query);
        return executeOperation(request, itemIn, null);
    }

    @Override
    public ResultRow[] invokeWithResults(ExecutableQuery query, ResultRow itemIn, ResultRow itemOut) throws RssBusException {
        String parentOperation = context.operationStack.peek();
        OperationRequest request = new OperationRequest(context, parentOperation, query);
        return executeOperation(request, itemIn, itemOut);
    }

    /**
     * Unwraps the input and output items to their data, using null where an item is absent. The
     * footer's data is passed as the extra data whenever a footer exists. Each element of the
     * returned Vector must be RssBusData. Each is wrapped in a new RssBusItem that is not
     * output-flagged, so an empty result gives an empty array.
     */
    private ResultRow[] executeOperation(OperationRequest request, ResultRow itemIn, ResultRow itemOut) throws RssBusException {
        RssBusData dataIn = null;
        if (itemIn != null) {
            dataIn = ((RssBusItem) itemIn).getData();
        }
        RssBusData dataOut = null;
        if (itemOut != null) {
            dataOut = ((RssBusItem) itemOut).getData();
        }
        RssBusData dataNext = null;
        if (footerItem != null) {
            dataNext = footerItem.getData();
        }

        Vector result = context.execute(request, dataIn, dataOut, dataNext);
        ResultRow[] items = new ResultRow[result.size()];
        for (int i = 0; i < result.size(); i++) {
            items[i] = new RssBusItem((RssBusData) result.get(i));
        }
        return items;
    }

    @Override
    public RssBusCursor openCursor(ExecutableQuery query, ResultRow arguments) throws RssBusException {
        // The cursor receives this handler together with the query or operation and the argument
        // item.
        return new RssBusCursorImpl(this, query, arguments);
    }

    @Override
    public RssBusCursor openCursor(String operation, ResultRow arguments) throws RssBusException {
        return new RssBusCursorImpl(this, operation, arguments);
    }
}
