/*
 * Backs up table data, restores it and drops the backup table, using a shared DbConnection and an
 * optional DiagnosticLogger. Subclasses supply backup and restore. stepFlags is a bit set that
 * controls whether dropBackupTable does anything. The backup table always sits in the source
 * table's catalog and schema.
 */
package ZendeZo;

abstract class AbstractBackupHandler {
    public static final int FLAG_BACKUP = 1;
    public static final int FLAG_DROP_BACKUP = 1 << 1;
    protected DbConnection connection;
    protected DiagnosticLogger logger;
    /**
     * Starts as FLAG_BACKUP (1) only. The FLAG_DROP_BACKUP bit (2) must be set somewhere for
     * dropBackupTable to act.
     */
    protected int stepFlags;
    
    public AbstractBackupHandler(DbConnection connection, DiagnosticLogger logger) {
        this.connection = connection;
        this.logger = logger;
        stepFlags = FLAG_BACKUP;
    }
    
    public abstract void backup(ColumnMeta meta) throws Exception;
    public abstract void restore(ColumnMeta meta) throws Exception;
    
	public void dropBackupTable(ColumnMeta meta) {
        // Returns at once unless the drop bit is set. For example, with stepFlags = 1, (2 & 1) is
        // 0, so nothing is dropped.
        if (!isStepEnabled(FLAG_DROP_BACKUP)){
            return;
         }
        ColumnMeta backupMeta = toBackupTableName(meta);
        try {
			SqlExecutor.dropTable(connection,backupMeta);
			// After a successful drop the flags go back to FLAG_BACKUP alone, so a second call
			// does nothing until the drop bit is set again.
			stepFlags = FLAG_BACKUP;
		} catch (Exception ex){
            if(logger != null){
                this.logger.log(2, 
                              "", 
                              "[" +
                              this.connection.getConnectionId() +
                              "|Q-Id]\t[{2}|{3}] Unable to drop the backup table of '{0}'. Error: {1}",
                              new String[]{ meta.getQualifiedName(), 
                                            StringUtils.getMessage(ex),"SQL ","Transc"},
                                "SQL ","Transc");
            }

        }
    }
    
    public boolean isStepEnabled(int flag) {
        // True when the flag and stepFlags share any bit. For example, stepFlags = 3 and flag = 2
        // gives 2 & 3 = 2, which is true.
        return (flag & stepFlags) > 0;
    }
    
    /**
     * Keeps the catalog and schema and appends a fixed suffix to the table name.
     */
    protected static ColumnMeta toBackupTableName(ColumnMeta meta) {
        return new ColumnMeta(meta.getCatalog(), meta.getSchema(), meta.getTableName() + "(cdata_backup_table)");
    }
}
