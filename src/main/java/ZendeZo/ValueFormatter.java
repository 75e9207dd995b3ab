package ZendeZo;

/**
 * The allownull() template formatter: a missing value stays null instead of becoming empty text.
 */
public interface ValueFormatter {

    String allowNull(String data, String[] params) throws OperationException;
}
