package ZendeZo;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * One connection's session: its properties, read in any letter case with the defaults of
 * TwitterConnectionSettings, a unique connection id and the state kept across statements; and
 * its database: one JDBC connection to the cache database its properties name (CacheConnection
 * with CacheDriver or CacheProvider, else Derby in CacheLocation), opened on first use.
 */
public class DbSession implements ConnectionInfo {

    /** Shared lock for work on the cache files. */
    public static final Object fileLock = new Object();

    private static Map<String, String> defaults;

    private final Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final String connectionId = StringUtils.uniqueId();
    private final CacheConnector cacheConnector = new CacheConnector(this);
    private final ConnectionFactory connectionFactory = new ConnectionFactory(this);
    private DbConnection database;
    private volatile StatementContext lastStatement;
    private CacheSettings replicateSettings;
    private final ValueConverter valueConverter = new ValueConverter();
    private String operationKind;
    private String operationName;

    public DbSession(Properties props) {
        for (String name : props.stringPropertyNames()) {
            properties.put(name, props.getProperty(name));
        }
    }

    private static synchronized String getDefault(String name) {
        if (defaults == null) {
            defaults = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            String[] table = new TwitterConnectionSettings().getPropertyMetadata();
            for (int i = 0; i + 15 <= table.length; i += 15) {
                if (!StringUtils.isEmpty(table[i + 3])) {
                    defaults.put(table[i], table[i + 3]);
                }
            }
        }
        return defaults.get(name);
    }

    /** The property's value, else its default, else null. */
    public String getProperty(String name) {
        String value = properties.get(name);
        return value != null ? value : getDefault(name);
    }

    /** Sets a property; a null name is ignored. */
    public void setProperty(String name, String value) {
        if (name != null) {
            properties.put(name, value);
        }
    }

    public boolean getBooleanProperty(String name, boolean def) {
        return StringUtils.toBoolean(getProperty(name), def);
    }

    /** The names of the properties set and of those with a default. */
    public Set<String> getPropertyNames() {
        Set<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        getDefault("");
        names.addAll(defaults.keySet());
        names.addAll(properties.keySet());
        return names;
    }

    /** Notes the kind (insert, select, ...) and name of the operation the session runs. */
    public void setOperation(String kind, String name) {
        operationKind = kind;
        operationName = name;
    }

    public String getConnectionId() {
        return connectionId;
    }

    /** The cache database's connection; its settings are validated and it is opened on first use. */
    public synchronized DbConnection getDatabase() throws Exception {
        if (database == null) {
            cacheConnector.validate();
            String driver = cacheConnector.getCacheDriver();
            Hashtable<String, String> props = new Hashtable<String, String>();
            props.put("providername", driver);
            props.put("connectionstring", cacheConnector.getCacheConnectionString());
            props.put("userconnectionid", connectionId);
            DbConnection connection = connectionFactory.createConnection(driver, props);
            connection.open();
            database = connection;
        }
        return database;
    }

    /** The database product name, e.g. "PostgreSQL", "MariaDB", "SQLite", "Apache Derby". */
    public String getProductName() throws Exception {
        return getDatabase().getJdbcConnection().getMetaData().getDatabaseProductName();
    }

    /** The table's columns from the database's metadata, auto-increment ones marked. */
    @Override
    public Column[] getColumns(String catalog, String schema, String table) throws Exception {
        return cacheConnector.getCacheSchema().getColumns(catalog, schema, table);
    }

    /** Turns raw values into the objects statements on the database take. */
    public ValueConverter getValueConverter() {
        return valueConverter;
    }

    /** A new batch of statements on the table, run on the database by its execute(). */
    public SyncBatch createBatch(String table) {
        return new SyncBatch(this, table);
    }

    /** The last statement run on this session, or null. */
    public StatementContext getLastStatement() {
        return lastStatement;
    }

    /** Called by the statement runner after each statement. */
    public void setLastStatement(StatementContext statement) {
        lastStatement = statement;
    }

    public ProviderInfo getProviderInfo() {
        return new ProviderInfo();
    }

    /** The app folder the AppFolder property names, or null. */
    public String getAppFolder() {
        return getProperty("AppFolder");
    }

    /** What CacheInfo.load reads: the database connection. */
    public Object getCacheInfoSource() throws Exception {
        return getDatabase();
    }

    /** Where replicate jobs keep their state: the cache properties of this session. */
    public synchronized CacheSettings getReplicateSettings() {
        if (replicateSettings == null) {
            replicateSettings = new CacheSettings();
            replicateSettings.setDriver(getProperty("CacheDriver"));
            replicateSettings.setProvider(getProperty("CacheProvider"));
            replicateSettings.setConnection(getProperty("CacheConnection"));
            replicateSettings.setLocation(getProperty("CacheLocation"));
            replicateSettings.setSchema(getProperty("CacheSchema"));
        }
        return replicateSettings;
    }

    /** Closes the database connection and the cache connections; the next use opens it again. */
    public synchronized void close() throws Exception {
        database = null;
        cacheConnector.close();
        connectionFactory.shutdown();
    }
}
