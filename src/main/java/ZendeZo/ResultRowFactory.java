package ZendeZo;

/**
 * Makes new, empty, writable rows.
 */
public final class ResultRowFactory {

    private ResultRowFactory() {
    }

    public static ResultRow create() {
        return new RssBusItem(new RssBusData());
    }
}
