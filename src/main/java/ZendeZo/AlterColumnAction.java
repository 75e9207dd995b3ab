package ZendeZo;

/**
 * ALTER [COLUMN] name [SET DATA] TYPE type: the column's new type.
 */
public class AlterColumnAction extends AlterTableAction {

    public AlterColumnAction(SqlList<ColumnDefinition> columns) {
        super(AlterActionType.ALTER_COLUMN, columns, false);
    }
}
