package ZendeZo;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * Reads the replicate status table of the session's database, one record per replicate job,
 * in the schema of the replicate settings (when set). The table is created when missing:
 * replicate_status(ReplicateId varchar(255) primary key, Source, Destination, Query
 * varchar(4000), LastModTime, LastRunTime timestamp, Status, Info varchar(255), AffectedRows
 * integer, Other varchar(4000)). next() skips the records the filter does not match; the
 * filter sees each record's values as text, times as yyyy-MM-dd'T'HH:mm:ssZ.
 */
public class ReplicateCursor {

    static final String TABLE = "replicate_status";
    private static final String[] COLUMNS = {"ReplicateId", "Source", "Destination", "Query", "LastModTime",
        "LastRunTime", "Status", "Info", "AffectedRows", "Other"};

    private final Statement statement;
    private final java.sql.ResultSet records;
    private QueryFilter filter;
    private ResultRow row;
    private Timestamp lastModTime;
    private Timestamp lastRunTime;
    private int affectedRows;

    private ReplicateCursor(Statement statement, java.sql.ResultSet records) {
        this.statement = statement;
        this.records = records;
    }

    /** Opens the status records of the session's database; settings name the schema. */
    public static ReplicateCursor open(DbSession session, CacheSettings settings) throws Exception {
        Connection connection = session.getDatabase().getJdbcConnection();
        String schema = StringUtils.isNullOrEmpty(settings.getSchema()) ? null : settings.getSchema();
        String table = schema == null ? TABLE : schema + "." + TABLE;
        DatabaseMetaData md = connection.getMetaData();
        boolean upper = md.storesUpperCaseIdentifiers();
        Statement st = connection.createStatement();
        try {
            try (java.sql.ResultSet rs = md.getTables(null, schema == null || !upper ? schema : schema.toUpperCase(),
                    upper ? TABLE.toUpperCase() : TABLE, null)) {
                if (!rs.next()) {
                    st.executeUpdate("CREATE TABLE " + table + " (ReplicateId varchar(255) NOT NULL PRIMARY KEY, "
                        + "Source varchar(4000), Destination varchar(4000), Query varchar(4000), LastModTime timestamp, "
                        + "LastRunTime timestamp, Status varchar(255), Info varchar(255), AffectedRows integer, "
                        + "Other varchar(4000))");
                }
            }
            return new ReplicateCursor(st, st.executeQuery("SELECT * FROM " + table + " ORDER BY ReplicateId"));
        } catch (Exception e) {
            st.close();
            throw e;
        }
    }

    /** Only records the filter matches are read; null reads all. */
    public void setFilter(QueryFilter filter) {
        this.filter = filter;
    }

    /** Moves to the next matching record; false (and closed) at the end. */
    public boolean next() throws Exception {
        while (records.next()) {
            lastModTime = records.getTimestamp("LastModTime");
            lastRunTime = records.getTimestamp("LastRunTime");
            affectedRows = records.getInt("AffectedRows");
            row = ResultRowFactory.create();
            for (String column : COLUMNS) {
                row.setValue(column, records.getString(column));
            }
            row.setValue("LastModTime", format(getLastModTime()));
            row.setValue("LastRunTime", format(getLastRunTime()));
            row.setValue("AffectedRows", String.valueOf(affectedRows));
            if (filter == null || filter.matches(row)) {
                return true;
            }
        }
        statement.close();
        return false;
    }

    private static String format(DateTimeValue time) {
        return time == null ? null : time.format("yyyy-MM-dd'T'HH:mm:ssZ");
    }

    public String getReplicateId() {
        return row.getValue("ReplicateId");
    }

    public String getSource() {
        return row.getValue("Source");
    }

    public String getDestination() {
        return row.getValue("Destination");
    }

    public String getQuery() {
        return row.getValue("Query");
    }

    public String getStatus() {
        return row.getValue("Status");
    }

    public String getInfo() {
        return row.getValue("Info");
    }

    public String getOther() {
        return row.getValue("Other");
    }

    public DateTimeValue getLastModTime() {
        return lastModTime == null ? null : new DateTimeValue(lastModTime);
    }

    public DateTimeValue getLastRunTime() {
        return lastRunTime == null ? null : new DateTimeValue(lastRunTime);
    }

    /** The affected rows; 0 when none are stored. */
    public int getAffectedRows() {
        return affectedRows;
    }
}
