package ZendeZo;

import java.util.LinkedList;

/**
 * Runs an operation on a worker thread, started by the first hasNext, and hands its rows over one
 * at a time. The worker runs on a fork of the handler's context (same objects, own operation
 * stack) and queues a copy of each row it pushes; with batch-size rows waiting it blocks until
 * the reader takes one. hasNext waits up to the timeout for a row (0: until the operation ends);
 * past it, an error whose message names the timeout, and the cursor stays usable. A failure of
 * the operation reaches the reader from hasNext once the rows before it are read. close() stops
 * the worker: it is interrupted, a push it waits in fails with "Interrupted.", and hasNext
 * answers false.
 */
public class RssBusCursorImpl implements RssBusCursor {

    private final LinkedList<RssBusData> queue = new LinkedList<RssBusData>();
    private final Thread worker;
    private int batchSize = 100;
    private int timeout;
    private boolean started;
    private boolean ended;
    private boolean closed;
    private Throwable failure;

    public RssBusCursorImpl(RssBusCallHandler handler, ExecutableQuery query, ResultRow arguments) throws RssBusException {
        this(handler, null, query, arguments);
    }

    public RssBusCursorImpl(RssBusCallHandler handler, String operation, ResultRow arguments) throws RssBusException {
        this(handler, operation, null, arguments);
    }

    private RssBusCursorImpl(RssBusCallHandler handler, final String operation, final ExecutableQuery query, ResultRow arguments) throws RssBusException {
        if (operation == null && query == null) {
            throw new RssBusException("rsb:call", "The operation must be specified.");
        }
        final RssBusData input = arguments == null ? new RssBusData() : RssBusData.copy(((RssBusItem) arguments).getData(), true);
        final RssBusContext context = handler.getContext().fork();
        final PushCallback enqueue = (callee, row) -> enqueue(row);
        worker = new Thread(() -> {
            try {
                if (query != null) {
                    context.call(query, input, enqueue, null, null);
                } else {
                    context.call(operation, input, enqueue, null, null);
                }
            } catch (Throwable e) {
                synchronized (this) {
                    failure = e;
                }
            } finally {
                synchronized (this) {
                    ended = true;
                    notifyAll();
                }
            }
        }, "cursor " + (query != null ? query.getClass().getSimpleName() : operation));
        worker.setDaemon(true);
    }

    private synchronized void enqueue(RssBusData row) throws RssBusException {
        try {
            while (!closed && queue.size() >= batchSize) {
                wait();
            }
        } catch (InterruptedException e) {
            closed = true;
        }
        if (closed) {
            throw new RssBusException("rsb:push", "Interrupted.");
        }
        queue.add(RssBusData.copy(row, true));
        notifyAll();
    }

    @Override
    public synchronized boolean hasNext() throws RssBusException {
        if (!started && !closed) {
            started = true;
            worker.start();
        }
        long deadline = System.currentTimeMillis() + timeout * 1000L;
        while (!closed && !ended && queue.isEmpty()) {
            long wait = timeout > 0 ? deadline - System.currentTimeMillis() : 0;
            if (timeout > 0 && wait <= 0) {
                throw new RssBusException("rsb:cursor", "The cursor timeout of " + timeout + " seconds expired.");
            }
            try {
                wait(wait);
            } catch (InterruptedException e) {
                throw new RssBusException("rsb:cursor", "Interrupted.");
            }
        }
        if (closed || !queue.isEmpty() || failure == null) {
            return !closed && !queue.isEmpty();
        }
        Throwable error = failure;
        failure = null;
        throw error instanceof RssBusException ? (RssBusException) error : new RssBusException("rsb:cursor", StringUtils.getMessage(error));
    }

    @Override
    public synchronized ResultRow getRow() {
        return queue.isEmpty() ? null : new RssBusItem(queue.getFirst());
    }

    @Override
    public void fetchNext(CallOperations target) throws RssBusException {
        RssBusData row;
        synchronized (this) {
            if (queue.isEmpty()) {
                throw new RssBusException("rsb:cursor", "There is no row to fetch.");
            }
            row = queue.removeFirst();
            notifyAll();
        }
        RssBusData content = ((RssBusItem) target.getContentItem()).getData();
        for (String name : row.getNames()) {
            for (int i = 0; i < row.getCount(name); i++) {
                content.set(i == 0 ? name : name + "#", row.getValueAt(name, i), 0);
            }
        }
        target.pushResults();
    }

    @Override
    public synchronized void setTimeout(int seconds) {
        timeout = seconds;
    }

    @Override
    public synchronized void setBatchSize(int size) {
        batchSize = Math.max(1, size);
        notifyAll();
    }

    @Override
    public void close() {
        synchronized (this) {
            closed = true;
            notifyAll();
        }
        worker.interrupt();
    }
}
