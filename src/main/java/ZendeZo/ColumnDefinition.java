package ZendeZo;

/**
 * A column of CREATE TABLE or ALTER TABLE: name, type with size and scale, the auto-increment
 * keyword (empty when none), the default value as SQL text, and whether it is in the primary key.
 */
public class ColumnDefinition {

    public String name;
    public String dataType;
    public String size;
    public String scale;
    public String autoIncrement;
    public String defaultValue;
    public boolean primaryKey;
}
