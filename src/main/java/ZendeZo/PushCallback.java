package ZendeZo;

/**
 * Receives the rows an operation pushes.
 */
public interface PushCallback {

    void push(RssBusContext context, RssBusData data) throws RssBusException;
}
