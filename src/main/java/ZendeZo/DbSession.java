package ZendeZo;

import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * One connection's session: its properties, read in any letter case with the defaults of
 * TwitterConnectionSettings, a unique connection id and the state kept across statements.
 */
public class DbSession implements ConnectionInfo {

    /** Shared lock for work on the cache files. */
    public static final Object fileLock = new Object();

    private static Map<String, String> defaults;

    private final Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final String connectionId = StringUtils.uniqueId();
    private final StateStore stateStore = new StateStore();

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

    public String getConnectionId() {
        return connectionId;
    }

    public StateStore getStateStore() {
        return stateStore;
    }

    @Override
    public Column[] getColumns(String catalog, String schema, String table) throws Exception {
        return new Column[0];
    }
}
