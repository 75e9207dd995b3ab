/*
 * Runs an updategram: UpdategramParser splits the current QueryContext text into sync blocks for
 * this command's connection. A block with one statement is turned into dialect SQL and run
 * directly with converted parameters. A block with several statements is collected into a
 * SyncBatch and run once the block ends. Errors are gathered per block instead of stopping the
 * run, then raised together as one ExecutionException after every block. Otherwise the result
 * reports the summed update count.
 */
package ZendeZo;

import java.util.List;

/**
 * Handle updategram sync blocks.
 */
class UpdategramCommand extends BaseCommand {
    
    /**
     * No preparation is done; all the work happens in executeSyncBlocks.
     */
    @Override
    protected void prepare() throws Exception {
        
    }
    
    @Override
    protected ResultSet postProcess(ResultSet rs) throws Exception {
        // The result set is passed back unchanged.
        return rs;
    }
    
    @Override
    protected ResultSet executeSyncBlocks() throws Exception {
        // Prepare the parser.
        SyncBatch syncBatch = null;
        QueryContext context = ServiceLocator.getQueryContext();
        UpdategramParser updategramParser = new UpdategramParser(context.getText(), this.connection);
        
        // Track any errors that occur.
        StringBuilder errorBuffer = new StringBuilder();
        // Block number starting at 1, used to label errors; for example "Sync[2]: ..." for the
        // second block.
        int syncCount = 1;
        
        // Execute the updategram statements.
        SyncBlock[] syncBlocks = updategramParser.getSyncBlocks();
        
        // Several blocks are allowed unless enablemultiplesyncs is set to a value read as false. A
        // single block is always allowed.
        if ( syncBlocks.length > 1 && ! isMultipleSyncsEnabled() )
        {
            throw ExceptionFactory.create(
                "ExecutionException", 
                "Multiple sync blocks were detected but EnableMultipleSyncs was set to false.");
        }
        
        int rowsAffected = 0;
        
        // Track the converter from raw to typed objects.
        ValueConverter converter = this.connection.getValueConverter();
        
        for ( SyncBlock sblock : syncBlocks )
        {
            try
            {             
                if ( sblock.getStatementCount() == 1 )
                {
                    SyncStatement statement = sblock.getStatement(0);
                    // The SQL is generated for the dialect that matches the session's product
                    // name.
                    String sql = statement.toSql(SqlDialect.fromProduct(getSession().getProductName()));
                    
                    // Loop through the parameters.
                    List<SyncParam> sqlParams = statement.parameters;
                    // The shared parameters list is cleared before each statement, so values from
                    // an earlier statement are not bound again.
                    parameters.clear();
                    for ( SyncParam param : sqlParams )
                    {
                        // Each raw value is converted to the object for its mapped SQL type before
                        // binding. A conversion error ends this block, and it is recorded under
                        // the block's number.
                        int targetType = TypeUtil.toSqlType(param.type);
                        Object objectValue = converter.convert(param.value, targetType, 0);
                        Parameter p = new Parameter(param.name, objectValue);
                        parameters.add(p);
                    }
                    
                    // Execute the SQL statement.
                    ResultSet rs = null;
                    try
                    {
                        rs = executeQuery(sql, parameters);
                        // Only positive update counts are summed, so 0 or -1 adds nothing.
                        if ( rs.getUpdateCount() > 0)
                        {
                            rowsAffected += rs.getUpdateCount();
                        }
                    }
                    finally
                    {
                        // Closed in finally, so the result set is released even if reading the
                        // update count throws.
                        if ( rs != null )
                        {
                            rs.close();
                        }
                    }
                }
                else
                {
                    // Execute syncs in a batch from SqlStatement.
                    for ( int k = 0; k < sblock.getStatementCount(); k++ )
                    {
                        // Parse the statement's text.
                        SqlStatement parsedStatement = 
                            SqlStatement.fromStatement(sblock.getStatement(k).getText());

                        // Create a new batch.
                        if ( syncBatch == null )
                        {
                            // The batch is created from the table of the block's first batched
                            // statement. It is reset after it runs.
                            syncBatch = this.connection.createBatch(parsedStatement.getTableName());
                        }

                        // Loop through the parameters.
                        List<SyncParam> sqlParams = sblock.getStatement(k).parameters;
                        // Cleared for each batched statement; the batch receives this list as one
                        // row at a time.
                        this.parameters.clear();
                        for ( SyncParam param : sqlParams )
                        {
                            int targetType = TypeUtil.toSqlType(param.type);
                            Object objectValue = converter.convert(param.value, targetType, 0);
                            Parameter p = new Parameter(param.name, objectValue);
                            this.parameters.add(p);
                        }

                        // Add the param collection as a single row to the batch.
                        syncBatch.addRow(parsedStatement, this.parameters);
                    }
                }
            }
            catch(Exception e)
            {
                // Messages are joined with the platform line separator, and the first one has none
                // in front.
                if ( errorBuffer.length() > 0 )
                {
                    errorBuffer.append(System.getProperty("line.separator"));
                }
                
                errorBuffer.append("Sync[" + syncCount + "]: " + StringUtils.getMessage(e));
            }
            
            // Execute the sync block.
            if ( syncBatch != null )
            {
                // The batch runs even when an exception stopped the block partway, so the rows
                // added before the failure are still executed.
                int[] updatedRows = syncBatch.execute();
                
                if ( updatedRows != null )
                {
                    for ( int m = 0; m < updatedRows.length; m++ )
                    {
                        // Each returned position is checked: successes add their count, and
                        // failures are recorded under the same block number.
                        Exception batchError = syncBatch.getError(m);
                        
                        if ( batchError == null )
                        {
                            rowsAffected += updatedRows[m];
                        }
                        else
                        {
                            // Get the error message and context information if we have it.
                            if ( errorBuffer.length() > 0 )
                            {
                                errorBuffer.append(System.getProperty("line.separator"));
                            }
                            
                            errorBuffer.append("Sync[" + syncCount + "]: " + StringUtils.getMessage(batchError));
                        }
                    }
                }
                // Reset so the next multi-statement block creates a batch from its own first
                // statement's table.
                syncBatch = null;
            }
            
            // Increment the count.
            syncCount++;
        }
        
        // Any recorded error fails the whole command after every block has run, so no update count
        // is returned, even though earlier blocks were executed.
        if ( errorBuffer.length() > 0 )
        {
            throw ExceptionFactory.create(
                "ExecutionException",
                "Updategrams error: {0}",
                errorBuffer.toString());
        }

        // Return the row affected count.
        return new ResultBuilder(this.connection, null).setUpdateCount(rowsAffected).build();
    }
    
    private ResultSet executeQuery(String sql, ParameterList params) throws Exception
    {
        // Runs one SQL string with the given parameters through a new QueryBuilder on this
        // connection.
        return new QueryBuilder().create(this.connection, 1, sql).execute(params);
    }
    
    // ---------------------------------------------------------------------------------------
    // Private implementation.
    // ---------------------------------------------------------------------------------------
    
    /**
     * Check for multiple syncs flag.
     */
    private Boolean isMultipleSyncsEnabled() throws ConnectorException
    {
        // A missing or empty property means enabled. Any other value goes to StringUtils.toBoolean
        // with false as the second argument.
        String value = this.connection.getProperty("enablemultiplesyncs");
        Boolean enabled = true;
        if ( value != null && value.length() > 0)
        {
            enabled = StringUtils.toBoolean(value, false);
        }
        
        return enabled;
    }
}
