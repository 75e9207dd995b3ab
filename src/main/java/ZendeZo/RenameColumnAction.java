/*
 * Carries a column rename as an alter-table action, holding the old and new column references for
 * whatever applies the change.
 */
package ZendeZo;

/**
 * RENAME [COLUMN] old TO new.
 */
public class RenameColumnAction extends AlterTableAction {

    private final ColumnReference oldColumn;
    private final ColumnReference newColumn;

    public RenameColumnAction(ColumnReference oldColumn, ColumnReference newColumn) {
        // A rename defines no columns, so the base action gets an empty definition list.
        super(AlterActionType.RENAME_COLUMN, new SqlList<ColumnDefinition>(), false);
        this.oldColumn = oldColumn;
        this.newColumn = newColumn;
    }

    public ColumnReference getOldColumn() {
        return oldColumn;
    }

    public ColumnReference getNewColumn() {
        return newColumn;
    }
}
