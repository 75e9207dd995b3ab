package ZendeZo;

/**
 * Builds operation errors from a code and a message pattern whose {n} are replaced by the
 * arguments.
 */
public final class ExceptionFactory {

    private ExceptionFactory() {
    }

    public static OperationException create(String code, String message, Object... args) {
        return new OperationException(code, StringUtils.format(message, args));
    }
}
