package ZendeZo;

/**
 * Finds the class that runs an operation name.
 */
public interface TypeResolver {

    ResolvedType findType(String name, int targetVersion) throws RssBusException;

    void onStatusMessage(String messageId, String statusCode, String messageArg) throws RssBusException;
}
