package ZendeZo;

/**
 * An operation to run for RssBusContext.execute, by name or as a built query, with the operation
 * that asks for it.
 */
public class OperationRequest {

    final RssBusContext context;
    final String parentOperation;
    final String operation;
    final ExecutableQuery query;

    public OperationRequest(RssBusContext context, String parentOperation, String operation) {
        this.context = context;
        this.parentOperation = parentOperation;
        this.operation = operation;
        this.query = null;
    }

    public OperationRequest(RssBusContext context, String parentOperation, ExecutableQuery query) {
        this.context = context;
        this.parentOperation = parentOperation;
        this.operation = null;
        this.query = query;
    }
}
