/*
 * Expands templates in two nested passes. expand walks the template and copies the plain text
 * between expressions. Each "[...]" it finds goes to evaluate, which splits the expression on '|',
 * reads the item's attribute, and applies the formatters from left to right. Both passes use
 * indexOutsideQuotes, so a ']', '|' or ',' inside a quoted argument stays part of that argument.
 */
package ZendeZo;

import java.util.ArrayList;
import java.util.List;

/**
 * Expands script templates: "[item.attr | f(args) | ...]" is replaced by the attribute of the
 * named item (without a dot, of the current item), passed through the formatters def(x) (x when
 * the value is missing or empty) and allownull(). A missing value becomes empty text, unless
 * allownull() keeps it null; a template that is one such expression then gives null.
 */
public final class TemplateUtils {

    private TemplateUtils() {
    }

    public static String expand(RssBusContext context, String template) throws RssBusException {
        if (template == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        int pos = 0;
        while (pos < template.length()) {
            int open = template.indexOf('[', pos);
            // The search for ']' skips quoted text, so def(']') does not end the expression early.
            // With no '[' or no closing ']', the rest of the template, including any stray '[', is
            // copied as it is.
            int close = open < 0 ? -1 : indexOutsideQuotes(template, ']', open + 1);
            if (close < 0) {
                out.append(template.substring(pos));
                break;
            }
            out.append(template, pos, open);
            String value = evaluate(context, template.substring(open + 1, close));
            // Null is returned only when one expression spans the whole template. For example,
            // "[x.a | allownull()]" with a missing value gives null, while "id=[x.a |
            // allownull()]" gives "id=".
            if (value == null && open == 0 && close == template.length() - 1) {
                return null;
            }
            out.append(value == null ? "" : value);
            pos = close + 1;
        }
        return out.toString();
    }

    private static String evaluate(RssBusContext context, String expr) throws RssBusException {
        List<String> parts = split(expr, '|');
        String ref = parts.get(0).trim();
        int dot = ref.indexOf('.');
        // Without a dot, dot is -1, so substring(dot + 1) below is the whole reference, read from
        // the current item.
        RssBusData item = dot < 0 ? context.getCurrentItem() : context.getItem(ref.substring(0, dot));
        String value = item == null ? null : item.getValue(ref.substring(dot + 1));
        boolean allowNull = false;
        for (String formatter : parts.subList(1, parts.size())) {
            int paren = formatter.indexOf('(');
            String name = (paren < 0 ? formatter : formatter.substring(0, paren)).trim();
            List<String> args = new ArrayList<String>();
            if (paren >= 0 && formatter.lastIndexOf(')') > paren) {
                String argText = formatter.substring(paren + 1, formatter.lastIndexOf(')'));
                // An empty or blank argument list gives no arguments, so def() turns a missing
                // value into "".
                for (String arg : argText.trim().isEmpty() ? new ArrayList<String>() : split(argText, ',')) {
                    // Removes one pair of matching outer quotes, so 'a,b' becomes a,b. Its comma
                    // survives because split skips quoted text.
                    args.add(arg.trim().replaceAll("^(['\"])(.*)\\1$", "$2"));
                }
            }
            if (name.equalsIgnoreCase("def")) {
                if (StringUtils.isEmpty(value)) {
                    value = args.isEmpty() ? "" : args.get(0);
                }
            } else if (name.equalsIgnoreCase("allownull")) {
                value = new NullIfMissingFormatter().allowNull(value, args.toArray(new String[0]));
                allowNull = true;
            } else {
                throw new RssBusException("template", "Unknown formatter \"" + name + "\".");
            }
        }
        // A value can stay null only after allownull; otherwise a missing value becomes "".
        return value == null && !allowNull ? "" : value;
    }

    /** The position of c at or after from, outside quoted text, or -1. */
    private static int indexOutsideQuotes(String text, char c, int from) {
        char quote = 0;
        for (int i = from; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (quote != 0) {
                // Quoted text has no escape: it ends at the next copy of its opening quote
                // character.
                quote = ch == quote ? 0 : quote;
            } else if (ch == '\'' || ch == '"') {
                quote = ch;
            } else if (ch == c) {
                return i;
            }
        }
        return -1;
    }

    private static List<String> split(String text, char sep) {
        List<String> parts = new ArrayList<String>();
        int start = 0;
        // Each separator outside quotes ends a part, and the text after the last one is always
        // added. So "a|" gives "a" and "", and an empty text gives one empty part.
        for (int end; (end = indexOutsideQuotes(text, sep, start)) >= 0; start = end + 1) {
            parts.add(text.substring(start, end));
        }
        parts.add(text.substring(start));
        return parts;
    }
}
