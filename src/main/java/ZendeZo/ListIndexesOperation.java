/*
 * Reports a table's primary key as index rows: each column whose key property reads true yields
 * one row, all under the index name PrimaryKey, so a composite key gives several rows sharing that
 * name.
 */
package ZendeZo;

/**
 * The operation coreListIndexes: one row for each key column of the table named by the input
 * TableName, its primary key.
 */
class ListIndexesOperation implements ExecutableQuery {

    @Override
    public void execute(CallOperations context) throws ConnectorException {
        String table = context.getFieldValue("TableName");
        // A missing or empty name fails before any columns are fetched.
        if (StringUtils.isEmpty(table)) {
            throw ExceptionFactory.create("coreListIndexes", "TableName must be specified.");
        }
        for (Column column : ColumnBuilder.buildColumns((ConnectionInfo) context.getObject("connection"), null, null, table)) {
            if (StringUtils.toBoolean(column.getProperty("key"), false)) {
                context.setItemField("IndexName", "PrimaryKey");
                context.setItemField("ColumnName", column.getName());
                context.setItemField("TableName", table);
                context.setItemField("IsUnique", "true");
                context.setItemField("IsPrimary", "true");
                context.setItemField("Type", column.getProperty("xs:type"));
                context.setItemField("SortOrder", "A");
                // Sends the fields set above as one row before the next key column is read.
                context.pushResults();
            }
        }
    }
}
