package ZendeZo;

/**
 * ADD [COLUMN] definition. The flags tell IF NOT EXISTS and whether a table constraint is added;
 * the dialects here render neither.
 */
public class AddColumnAction extends AlterTableAction {

    public AddColumnAction(SqlList<ColumnDefinition> columns, boolean ifNotExists, boolean constraint) {
        super(AlterActionType.ADD_COLUMN, columns, ifNotExists);
    }
}
