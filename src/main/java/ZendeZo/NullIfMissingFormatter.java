/*
 * Formatter whose allowNull returns its input as is: a missing attribute, seen as null, stays null
 * and any present value comes back unchanged; describe returns the help markup for the formatter.
 */
package ZendeZo;

/**
 * Formatter class
 */
public class NullIfMissingFormatter extends BaseFormatter implements ValueFormatter {

    @Override
    public String describe() {
        return ("<rsb:info title='[rss:attr | allownull()]' desc='Returns NULL if the attribute does not exist or the value if it does.'>" +
                "<ns prefix=String         name=http://www.vendor.example/formatters/string />" +
                "<output desc='Returns NULL if the attribute does not exist or the value if it does.'/>" +
                "</rsb:info>");
    }

    @Override
    public String allowNull(String data, String[] params) throws OperationException {
        if (data == null)
            return null;
        else
            return data;
    }
}
