package ZendeZo;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * The keywords of the catalog scripts: rsb:script (the script, and its method blocks), rsb:info
 * (metadata, skipped when run), rsb:set, rsb:call, rsb:push and rsb:throw. Attribute values are
 * templates.
 */
public class ScriptKeyword implements KeywordNode {

    private static final List<String> KEYWORDS = Arrays.asList("rsb:script", "rsb:info", "rsb:set", "rsb:call", "rsb:push", "rsb:throw");

    private final XmlElement element;
    private final String keyword;
    private final Vector<KeywordNode> children = new Vector<KeywordNode>();

    /** The keyword tree of a parsed script; rsb:unset is an UnsetKeyword. */
    public static KeywordNode compile(XmlElement element) throws XmlException {
        if (UnsetKeyword.UNSET_DESCRIPTOR.resolveName(element).equals(element.name)) {
            return new UnsetKeyword(element);
        }
        return new ScriptKeyword(element);
    }

    private ScriptKeyword(XmlElement element) throws XmlException {
        this.element = element;
        keyword = element.name.toLowerCase();
        if (!KEYWORDS.contains(keyword)) {
            throw new XmlException(element.name, "Unknown keyword \"" + element.name + "\".", element);
        }
        if (!keyword.equals("rsb:info")) {
            for (XmlElement child : element.children) {
                children.add(compile(child));
            }
        }
    }

    @Override
    public String getName() {
        return element.name;
    }

    @Override
    public void execute(RssBusContext context) throws RssBusException {
        context.setLocation(element.location);
        context.onStart(this);
        try {
            if (keyword.equals("rsb:script")) {
                runScript(context);
            } else if (keyword.equals("rsb:set")) {
                set(context);
            } else if (keyword.equals("rsb:call")) {
                call(context);
            } else if (keyword.equals("rsb:push")) {
                push(context);
            } else if (keyword.equals("rsb:throw")) {
                throw new RssBusException(attribute(context, "code"), attribute(context, "desc"));
            }
        } catch (RssBusException e) {
            context.onError(this, e);
            throw e;
        } finally {
            context.onEnd(this);
        }
    }

    private String attribute(RssBusContext context, String name) throws RssBusException {
        return TemplateUtils.expand(context, element.getAttribute(name));
    }

    private String required(String name) throws XmlException {
        String value = element.getAttribute(name);
        if (value == null) {
            throw new XmlException(element.name, "The attribute \"" + name + "\" is required.", element);
        }
        return value;
    }

    private void runChildren(RssBusContext context) throws RssBusException {
        for (KeywordNode child : children) {
            child.execute(context);
        }
    }

    /**
     * A method block runs when its method is the context's. The script runs its other keywords
     * and its matching block; when it has blocks and none matches, the method is not supported.
     */
    private void runScript(RssBusContext context) throws RssBusException {
        String method = element.getAttribute("method");
        if (method != null) {
            if (method.equalsIgnoreCase(context.method)) {
                runChildren(context);
            }
            return;
        }
        boolean blocks = false;
        boolean matched = false;
        for (XmlElement child : element.children) {
            String blockMethod = child.name.equalsIgnoreCase("rsb:script") ? child.getAttribute("method") : null;
            blocks |= blockMethod != null;
            matched |= blockMethod != null && blockMethod.equalsIgnoreCase(context.method);
        }
        if (blocks && !matched) {
            throw new RssBusException("rsb:script", "Method not supported: " + context.method + ".");
        }
        runChildren(context);
    }

    /** attr="name" sets the current item's attribute; attr="item.name" that item's, made when missing. */
    private void set(RssBusContext context) throws RssBusException {
        String attr = TemplateUtils.expand(context, required("attr"));
        RssBusData item = context.getCurrentItem();
        int dot = attr.indexOf('.');
        if (dot != -1) {
            item = context.getItem(attr.substring(0, dot));
            if (item == null) {
                item = new RssBusData();
                context.items.put(attr.substring(0, dot), item);
            }
            attr = attr.substring(dot + 1);
        }
        item.setValue(attr, attribute(context, "value"));
    }

    /**
     * Calls the operation on the current item. Each row it pushes becomes the item named by output
     * and the current item while the body runs.
     */
    private void call(final RssBusContext context) throws RssBusException {
        final String output = element.getAttribute("output");
        context.call(required("op"), context.getCurrentItem(), (PushCallback) (callee, row) -> {
            RssBusData current = context.getCurrentItem();
            RssBusData outer = output == null ? null : context.getItem(output);
            if (output != null) {
                context.items.put(output, row);
            }
            context.currentItem = row;
            try {
                runChildren(context);
            } finally {
                context.currentItem = current;
                if (output != null) {
                    context.items.put(output, outer);
                }
            }
        }, new RssBusData(), null);
    }

    /** Pushes a copy of the current item, or of item=, or with op= the rows of that operation. */
    private void push(RssBusContext context) throws RssBusException {
        String op = element.getAttribute("op");
        if (op != null) {
            context.call(op, context.getCurrentItem(), context.getCallback(), new RssBusData(), null);
            return;
        }
        String itemName = element.getAttribute("item");
        RssBusData item = itemName == null ? context.getCurrentItem() : context.getItem(itemName);
        if (item == null) {
            throw new RssBusException(element.name, "The item \"" + itemName + "\" does not exist.");
        }
        if (context.getCallback() == null) {
            throw new RssBusException(element.name, "Callback can't be null.");
        }
        context.getCallback().push(context, RssBusData.copy(item, true));
    }

    @Override
    public void writeTo(XmlVisitor visitor) throws RssBusException {
        visitor.visitKeyword(getName());
        for (KeywordNode child : children) {
            child.writeTo(visitor);
        }
    }
}
