package ZendeZo;

/**
 * Looks up connection-property definitions in the fullest property table,
 * TwitterConnectionSettings.
 */
public final class PropertyDescriptors {

    private static final int RECORD_SIZE = 15;

    private PropertyDescriptors() {
    }

    /** The definition of the named property, in any letter case; null for null or an unknown name. */
    public static PropertyDescriptor forName(String name) {
        if (name == null) {
            return null;
        }
        String[] table = new TwitterConnectionSettings().getPropertyMetadata();
        for (int i = 0; i + RECORD_SIZE <= table.length; i += RECORD_SIZE) {
            if (table[i].equalsIgnoreCase(name)) {
                return new PropertyDescriptor(table, i);
            }
        }
        return null;
    }
}
