/*
 * Exposes replication status as a table named sys_syncstatus with ten fixed columns. fetchRows
 * reads the optional Query input and turns any SQL text into a filter. It then walks a
 * ReplicateCursor opened on the session's replicate settings. Each cursor entry is copied into one
 * ResultRow keyed by the column names declared in the constructor, in cursor order.
 */
package ZendeZo;

import java.util.ArrayList;
import java.util.List;

class SysSyncStatusTable extends BaseTable {
    /**
     * Column positions. Each constant is both the index into the columns array and the ordinal
     * passed to the column factory.
     */
    public static final int REPLICATE_ID = 0;
    public static final int SOURCE = 1;
    public static final int DESTINATION = 2;
    public static final int QUERY = 3;
    public static final int LAST_MOD_TIME = 4;
    public static final int LAST_RUN_TIME = 5;
    public static final int STATUS = 6;
    public static final int INFO = 7;
    public static final int AFFECTED_ROWS = 8;
    public static final int OTHER = 9;

    public SysSyncStatusTable() {
        super("sys_syncstatus");
        baseColumnCount = 10;
        // There are no extra columns, so the array holds exactly the ten base columns.
        extraColumns = new ColumnType[0];
        columns = new Column[baseColumnCount + extraColumns.length];
        columns[REPLICATE_ID] = stringColumn(REPLICATE_ID, "ReplicateId", 255);
        columns[SOURCE] = stringColumn(SOURCE, "Source", 4000);
        columns[DESTINATION] = stringColumn(DESTINATION, "Destination", 4000);
        columns[QUERY] = stringColumn(QUERY, "Query", 4000);
        columns[LAST_MOD_TIME] = dateTimeColumn(LAST_MOD_TIME, "LastModTime");
        columns[LAST_RUN_TIME] = dateTimeColumn(LAST_RUN_TIME, "LastRunTime");
        columns[STATUS] = stringColumn(STATUS, "Status", 255);
        columns[INFO] = stringColumn(INFO, "Info", 255);
        columns[AFFECTED_ROWS] = intColumn(AFFECTED_ROWS, "AffectedRows");
        columns[OTHER] = stringColumn(OTHER, "Other", 4000);
        initColumns();
    }

    @Override
    public List<ResultRow> fetchRows(ServiceRequest request, RequestParams params, QueryContext context) throws Exception {
        // Assumes the request is a SessionRequest; any other request type fails the cast.
        DbSession session = ((SessionRequest) request).getSession();
        String query = getInputValue(params, "Query", context);
        return buildReplicateRows(query, session);
    }

    private List<ResultRow> buildReplicateRows(String query, DbSession session) throws Exception {
        List list = new ArrayList();
        QueryFilter filter = null;
        // A null or empty Query leaves the filter null. Otherwise the text is parsed as a SQL
        // statement and only its filter is kept.
        if (!StringUtils.isNullOrEmpty(query)) {
            filter = SqlStatement.parse(query).getFilter();
        }
        ReplicateCursor cursor = ReplicateCursor.open(session, session.getReplicateSettings());
        cursor.setFilter(filter);
        while (cursor.next()) {

            ResultRow row = ResultRowFactory.create();
            row.setValue("ReplicateId", cursor.getReplicateId());
            row.setValue("Source", cursor.getSource());
            row.setValue("Destination", cursor.getDestination());
            row.setValue("Query", cursor.getQuery());
            if (cursor.getLastModTime() != null) {
                // Times are formatted as text with a numeric zone offset. A missing time stays
                // null rather than becoming an empty string.
                row.setValue("LastModTime", cursor.getLastModTime().format("yyyy-MM-dd'T'HH:mm:ssZ"));
            } else {
                row.setValue("LastModTime", null);
            }
            if (cursor.getLastRunTime() != null) {
                row.setValue("LastRunTime", cursor.getLastRunTime().format("yyyy-MM-dd'T'HH:mm:ssZ"));
            } else {
                row.setValue("LastRunTime", null);
            }
            row.setValue("Status", cursor.getStatus());
            row.setValue("Info", cursor.getInfo());
            // The count is stored as decimal text, like the string values of the other fields.
            row.setValue("AffectedRows", cursor.getAffectedRows() + "");
            row.setValue("Other", cursor.getOther());

            list.add(row);
        }
        return list;
    }
}
