package ZendeZo;

import java.util.Enumeration;

/**
 * <p>
 * Deletes attributes, namespaces or result items.
 * </p>
 */
public class UnsetKeyword implements KeywordNode {
    /** The node descriptor. */
    static final NodeDescriptor UNSET_DESCRIPTOR = new NodeDescriptor("unset", "rsb:unset", "api:unset", "arc:unset");
    /** The name. */
    private String              name             = null;
    /** The item xpath expression. */
    private XPathExpression     itemExpr;
    /** The attribute xpath expression. */
    private XPathExpression     attrExpr;
    /** The namespace xpath expression. */
    private XPathExpression     nsExpr;
     /** The xml element. */
    private XmlElement          element;

    /**
     * Instantiates a new unset keyword.
     *
     * @param xmlNode the xml node
     * @throws XmlException Signals that an XML exception has occurred.
     */
    public UnsetKeyword(XmlElement xmlNode) throws XmlException {
        element = xmlNode;

        name = UNSET_DESCRIPTOR.resolveName(element);

        // Assign the expressions.
        for (Enumeration en = element.attributes.elements(); en.hasMoreElements(); ) {
            String attrName;
            String attrValue;
            XmlAttribute attrNode = (XmlAttribute) en.nextElement();
            attrName = attrNode.getName();
            attrValue = attrNode.getValue();

            // Attribute names are matched case-insensitively; any name other than item, attr or ns
            // is rejected.
            if (attrName.equalsIgnoreCase("item")) {
                itemExpr = new XPathExpression(attrValue, element);
            } else if (attrName.equalsIgnoreCase("attr")) {
                attrExpr = new XPathExpression(attrValue,
                                element);
            } else if (attrName.equalsIgnoreCase("ns")) {
                nsExpr = new XPathExpression(attrValue, element);
            } else {
                throw new XmlException(getName(), "Unknown attribute \"" + attrName + "\".", element);
            }
        }
    }

    /**
     * Execute.
     *
     * @param context the context
     * @throws RssBusException if execution fails
     */
    @Override
    public void execute(RssBusContext context) throws RssBusException {
        context.setLocation(element == null ? null : element.location);
        // Notify the listener that we are about to do something.
        context.onStart(this);

        // onEnd always runs, after onError on failure, and the error is rethrown.
        try {
            applyUnset(this, context);
        } catch (RssBusException exc) {
            // Notify the listener that we barfed.
            context.onError(this, exc);
            throw exc;
        } finally {
            // Notify the listener that we are now all done.
            context.onEnd(this);
        }
    }

    /**
     * Apply unset.
     *
     * @param unsetKW the unset keyword
     * @param context the context
     * @throws RssBusException if execution fails
     */
    public static void applyUnset(final UnsetKeyword unsetKW, final RssBusContext context) throws RssBusException {

        // The target is the named item, or the current item when no item is given.
        RssBusData item = null;
        String attr = null;
        if (unsetKW.itemExpr != null) {
            item = context.getItem(unsetKW.itemExpr.evaluate(context));
        } else {
            item = context.getCurrentItem();
        }

        if (unsetKW.attrExpr != null) {
            attr = unsetKW.attrExpr.evaluate(context);
            int dotPos;
            // Splits on the first dot only: "rec.name" removes attribute "name" from item "rec",
            // and "a.b.c" targets item "a", attribute "b.c".
            if ((dotPos = attr.indexOf('.')) != -1) {
                item = context.getItem(attr.substring(0, dotPos ));
                attr = attr.substring(dotPos + 1);
            }
        }

        if (unsetKW.nsExpr != null) {
            final NamespaceDecl nsDecl = new NamespaceDecl(unsetKW.nsExpr.evaluate(context));
            if (nsDecl == null) {
                throw new XmlException(unsetKW.getName(), "Invalid namespace declaration: "
                                + unsetKW.nsExpr.evaluate(context), unsetKW.element);
            }
            // Namespace removal comes before attribute or item removal; a missing item is left alone.
            if (item != null) {
                item.removeNamespace(nsDecl.prefix, nsDecl.uri);
            }
        }

        // With attr only the attribute is removed. The whole item is removed only when item is
        // given and attr is not.
        if (item != null) {
            if (attr != null) {
                item.removeAttribute(attr);
            } else if (unsetKW.itemExpr != null) {
                // Items whose names start with "_" cannot be removed.
                if (unsetKW.itemExpr.evaluate(context).startsWith("_")) {
                    throw new XmlException(unsetKW.getName(),
                                    "You cannot delete an item whose name start with _ :" + unsetKW.itemExpr.evaluate(context),
                                    unsetKW.element);
                }
                context.removeItem(unsetKW.itemExpr.evaluate(context));
            }
        }
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    @Override
    public String getName() {
            return name;
    }

    /**
     * Instantiates a new unset keyword.
     *
     * @param name the name
     * @param item the item
     * @param attr the attribute
     * @param ns the namespace
     * @throws XmlException the xml exception
     */
    public UnsetKeyword(String name, String item, String attr, String ns) throws XmlException {
        // Null arguments leave their expression unset. No element is kept, so writeUnsetBlock
        // writes no source reference.
        this.name = name;
        if (item != null) {
            itemExpr = new XPathExpression(item, null);
        }
        if (attr != null) {
            attrExpr = new XPathExpression(attr, null);
        }
        if (ns != null) {
            nsExpr = new XPathExpression(ns, null);
        }
    }

    /**
     * Write to.
     *
     * @param visitor the visitor
     * @throws RssBusException if writing fails
     */
    @Override
    public void writeTo(XmlVisitor visitor) throws RssBusException {
        if (visitor instanceof SqlWriter) {
            writeUnsetBlock((SqlWriter) visitor);
        } else {
            visitor.visitKeyword(getName());
        }
    }

    /**
     * Write unset block.
     *
     * @param wr the writer
     * @throws RssBusException if writing fails
     */
    private void writeUnsetBlock(SqlWriter wr) throws RssBusException {
        if (element != null) {
            wr.writeSourceRef(element).newLine();
        }
        wr.append("RSBUnsetKeyWord.Exec(");
        wr.writeKeywordArgs("RSBUnsetKeyWord", getName(), itemExpr, attrExpr, nsExpr).append(", ");
        wr.writeContextArg().append(")").endStatement();
    }

}
