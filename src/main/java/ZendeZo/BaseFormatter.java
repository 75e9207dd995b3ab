package ZendeZo;

/**
 * A template formatter, such as allownull() in "[item.attr | allownull()]".
 */
public abstract class BaseFormatter {

    public abstract String describe();
}
