package ZendeZo;

/**
 * Hands each pushed row to an OperationListener as a row; without a listener the rows are dropped.
 */
public class ListenerAdapter implements PushCallback {

    private final OperationListener listener;

    public ListenerAdapter(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    public void push(RssBusContext context, RssBusData data) throws RssBusException {
        if (listener != null) {
            listener.processRow(new RssBusItem(data));
        }
    }
}
