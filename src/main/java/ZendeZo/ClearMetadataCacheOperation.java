package ZendeZo;

/**
 * The operation coreClearMetadataCache: drops the kept table columns for CacheType All, Tables or
 * TableColumns (the default All), of the table Name or of all tables; nothing else is kept.
 */
class ClearMetadataCacheOperation implements ExecutableQuery {

    @Override
    public void execute(CallOperations context) throws ConnectorException {
        String type = StringUtils.ifEmpty(context.getFieldValue("CacheType"), "All");
        if (type.equalsIgnoreCase("All") || type.equalsIgnoreCase("Tables") || type.equalsIgnoreCase("TableColumns")) {
            ColumnBuilder.clearCache(context.getFieldValue("Name"));
        }
    }
}
