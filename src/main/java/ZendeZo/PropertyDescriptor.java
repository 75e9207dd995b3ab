/*
 * Builds one connection property's definition from fifteen consecutive strings of a flat table,
 * keeping most as text and converting four flags and two numbers.
 */
package ZendeZo;

/**
 * The definition of one connection property, taken from one fifteen-string record of a property
 * table.
 */
public class PropertyDescriptor {

    public final String name;
    public final String displayName;
    public final String type;
    public final String defaultValue;
    public final String choices;
    public final String description;
    public final boolean required;
    public final String category;
    public final boolean listed;
    public final String sensitivity;
    public final int position;
    public final int categoryNumber;
    public final String condition;
    public final boolean oauthSensitive;
    public final String tags;

    /**
     * offset is the record's first index and the fields follow in fixed order, so the table needs
     * at least offset + 15 entries; offset 30 reads indexes 30 to 44.
     */
    public PropertyDescriptor(String[] table, int offset) {
        name = table[offset];
        displayName = table[offset + 1];
        type = table[offset + 2];
        defaultValue = table[offset + 3];
        choices = table[offset + 4];
        description = table[offset + 5];
        // Flags go through StringUtils.toBoolean with false passed as the default.
        required = StringUtils.toBoolean(table[offset + 6], false);
        category = table[offset + 7];
        listed = StringUtils.toBoolean(table[offset + 8], false);
        sensitivity = table[offset + 9];
        position = StringUtils.toInt(table[offset + 10]);
        categoryNumber = StringUtils.toInt(table[offset + 11]);
        condition = table[offset + 12];
        oauthSensitive = StringUtils.toBoolean(table[offset + 13], false);
        tags = table[offset + 14];
    }
}
