package ZendeZo;

/**
 * DROP [COLUMN] [IF EXISTS] name.
 */
public class DropColumnAction extends AlterTableAction {

    public DropColumnAction(SqlList<ColumnDefinition> columns, boolean ifExists) {
        super(AlterActionType.DROP_COLUMN, columns, ifExists);
    }
}
