package ZendeZo;

/**
 * An ALTER TABLE action on columns: its kind, the column definitions it names and whether IF
 * EXISTS was given.
 */
public abstract class AlterTableAction implements TableAlteration {

    private final AlterActionType actionType;
    private final SqlList<ColumnDefinition> columns;
    private final boolean ifExists;

    protected AlterTableAction(AlterActionType actionType, SqlList<ColumnDefinition> columns, boolean ifExists) {
        this.actionType = actionType;
        this.columns = columns;
        this.ifExists = ifExists;
    }

    public AlterActionType getActionType() {
        return actionType;
    }

    public SqlList<ColumnDefinition> getColumns() {
        return columns;
    }

    public boolean isIfExists() {
        return ifExists;
    }
}
