package ZendeZo;

/**
 * Supplies a connection-property table as one flat string array.
 */
public interface ConnectionPropertyProvider {

    String[] getPropertyMetadata();
}
