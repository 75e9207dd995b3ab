/*
 * Wraps one RssBusData and forwards every value read and write to it, so changes made through the
 * item show in that same data object and in any other view of it. The output flag is only stored
 * and returned here. clear is the ResultRow entry point and works exactly as remove.
 */
package ZendeZo;

/**
 * The row view of one item's data; output items may receive the results of an operation.
 */
public class RssBusItem implements ResultRow {

    private final RssBusData data;
    private boolean output;

    public RssBusItem(RssBusData data) {
        this.data = data;
    }

    public RssBusData getData() {
        return data;
    }

    public boolean isOutput() {
        return output;
    }

    public void setOutput(boolean output) {
        this.output = output;
    }

    @Override
    public String getValue(String name) {
        return data.getValue(name);
    }

    public String getValueAt(String name, int index) {
        return data.getValueAt(name, index);
    }

    public int getValueCount(String name) {
        return data.getCount(name);
    }

    @Override
    public void setValue(String name, String value) {
        data.setValue(name, value);
    }

    /**
     * Appends through the "name#" form of RssBusData.set, so existing values stay: adding "b" to a
     * field holding "a" leaves "a", "b".
     */
    public void addValue(String name, String value) {
        data.add(name, value);
    }

    /**
     * The name may carry the "#" or "#N" suffix, so this can also append or set the N-th value
     * along with its type.
     */
    public void setTypedValue(String name, String value, int type) {
        data.set(name, value, type);
    }

    /** Removes the fields the pattern matches: "*" all, "p*" those starting with p, else the name. */
    public void remove(String pattern) {
        // getNames builds a fresh list, so removing attributes inside this loop does not disturb
        // the iteration.
        for (String name : data.getNames()) {
            boolean wildcard = pattern.endsWith("*");
            // Matching ignores case: "Ab*" gives start "ab" and removes "abc" and "ABD"; "*" gives
            // an empty start, which every name matches.
            String start = pattern.substring(0, pattern.length() - (wildcard ? 1 : 0)).toLowerCase();
            if (wildcard ? name.toLowerCase().startsWith(start) : name.equalsIgnoreCase(pattern)) {
                data.removeAttribute(name);
            }
        }
    }

    @Override
    public void clear(String pattern) {
        remove(pattern);
    }
}
