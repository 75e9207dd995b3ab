/*
 * Carries a table rename as an alter-table action, holding only the target name's reference.
 */
package ZendeZo;

/**
 * RENAME TO name: the table's new name.
 */
public class RenameTableAction extends AlterTableAction {

    private final TableReference newTable;

    public RenameTableAction(TableReference newTable) {
        // No column definitions go with a rename, hence the empty list.
        super(AlterActionType.RENAME_TABLE, new SqlList<ColumnDefinition>(), false);
        this.newTable = newTable;
    }

    public TableReference getNewTable() {
        return newTable;
    }
}
