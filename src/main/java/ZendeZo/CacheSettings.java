/*
 * Holds one set of cache configuration values. Text settings live in StringProperty holders that
 * are created with the object and reused; the limit, size, age, retry count and the flags are
 * plain fields. The constructor calls reset to put everything at its default. clone builds a new
 * instance and fills it through copyFrom, which copies each value through the public setters into
 * the copy's own holders, so the two objects share no holder.
 */
package ZendeZo;

/**
 * Caching setting values.
 */
public class CacheSettings implements Cloneable
{
    /**
     * Constructor.
     */
    public CacheSettings()
    {
        // Field initializers run before this body, so every StringProperty already exists when
        // reset clears it.
        reset();
    }
    
    /**
     * Reset to default values.
     */
    public void reset()
    {
        // Numeric settings go back to 0 (maxSize as 0L) and every flag goes back to false.
        m_limit = 0;
        m_enabled = false;

        m_readOnly = false;

        m_maxSize = 0L;
        m_maxAge = 0;

        m_flush = false;
        m_retries = 0;
        
        // Clear.
        m_driver.clear();
        // Like m_driver above, each string holder is cleared in place rather than replaced, so the
        // same StringProperty objects survive a reset.
        m_provider.clear();
        m_connection.clear();
        m_location.clear();
        m_schema.clear();
        m_catalog.clear();
        m_user.clear();
        m_password.clear();
        m_host.clear();
        m_port.clear();
        m_database.clear();
        m_timeout.clear();
        m_pool.clear();
        m_encryption.clear();
        m_proxy.clear();
        m_log.clear();
        m_sslMode.clear();
        m_path.clear();
        m_prefix.clear();
        m_tag.clear();
        // Any new StringProperty field also has to be cleared here and copied in copyFrom;
        // otherwise it would keep its value across reset and be lost by clone.
        m_name.clear();
    }
    
    public String getDriver()
    {
        // Each string getter returns whatever the holder's getValue gives, and each setter passes
        // its argument straight to setValue; neither side checks for null or empty here.
        return m_driver.getValue();
    }
    
    public void setDriver(String value)
    {
        m_driver.setValue(value);
    }
    
    public String getProvider()
    {
        return m_provider.getValue();
    }
    
    public void setProvider(String value)
    {
        m_provider.setValue(value);
    }
    
    public String getConnection()
    {
        return m_connection.getValue();
    }
    
    public void setConnection(String value)
    {
        m_connection.setValue(value);
    }
    
    public String getLocation()
    {
        return m_location.getValue();
    }
    
    public void setLocation(String value)
    {
        m_location.setValue(value);
    }
    
    public String getSchema()
    {
        return m_schema.getValue();
    }
    
    public void setSchema(String value)
    {
        m_schema.setValue(value);
    }
    
    public String getCatalog()
    {
        return m_catalog.getValue();
    }
    
    public void setCatalog(String value)
    {
        m_catalog.setValue(value);
    }
    
    public String getUser()
    {
        return m_user.getValue();
    }
    
    public void setUser(String value)
    {
        m_user.setValue(value);
    }
    
    public String getPassword()
    {
        return m_password.getValue();
    }
    
    public void setPassword(String value)
    {
        m_password.setValue(value);
    }
    
    public String getHost()
    {
        return m_host.getValue();
    }
    
    public void setHost(String value)
    {
        m_host.setValue(value);
    }
    
    public String getPort()
    {
        return m_port.getValue();
    }
    
    public void setPort(String value)
    {
        m_port.setValue(value);
    }
    
    public String getDatabase()
    {
        return m_database.getValue();
    }
    
    public void setDatabase(String value)
    {
        m_database.setValue(value);
    }
    
    public String getTimeout()
    {
        return m_timeout.getValue();
    }
    
    public void setTimeout(String value)
    {
        m_timeout.setValue(value);
    }
    
    public String getPool()
    {
        return m_pool.getValue();
    }
    
    public void setPool(String value)
    {
        m_pool.setValue(value);
    }
    
    public String getEncryption()
    {
        return m_encryption.getValue();
    }
    
    public void setEncryption(String value)
    {
        m_encryption.setValue(value);
    }
    
    public String getProxy()
    {
        return m_proxy.getValue();
    }
    
    public void setProxy(String value)
    {
        m_proxy.setValue(value);
    }
    
    public String getLog()
    {
        return m_log.getValue();
    }
    
    public void setLog(String value)
    {
        m_log.setValue(value);
    }
    
    public int getLimit()
    {
        // A plain int with no range check; reset sets it to 0.
        return m_limit;
    }
    
    public void setLimit(int value)
    {
        m_limit = value;
    }
    
    /**
     * Whether the cache is enabled.
     */
    public boolean isEnabled()
    {
        // False after construction or reset; copyFrom carries it across to the copy.
        return m_enabled;
    }
    
    /**
     * Whether the cache is enabled.
     */
    public void setEnabled(boolean value)
    {
        m_enabled = value;
    }
    
    public String getSslMode()
    {
        return m_sslMode.getValue();
    }
    
    public void setSslMode(String value)
    {
        m_sslMode.setValue(value);
    }
    
    public String getPath()
    {
        return m_path.getValue();
    }
    
    public void setPath(String value)
    {
        m_path.setValue(value);
    }
    
    public boolean isReadOnly()
    {
        // False by default, like the other flags.
        return m_readOnly;
    }
    
    public void setReadOnly(boolean value)
    {
        m_readOnly = value;
    }
    
    public long getMaxSize()
    {
        // maxSize is a long, unlike the int limit and maxAge, and starts at 0L.
        return m_maxSize;
    }
    
    public void setMaxSize(long value)
    {
        m_maxSize = value;
    }
    
    public int getMaxAge()
    {
        return m_maxAge;
    }
    
    public void setMaxAge(int value)
    {
        m_maxAge = value;
    }
    
    public String getPrefix()
    {
        return m_prefix.getValue();
    }
    
    public void setPrefix(String value)
    {
        m_prefix.setValue(value);
    }
    
    public boolean isFlush()
    {
        // False after construction or reset.
        return m_flush;
    }
    
    public void setFlush(boolean value)
    {
        m_flush = value;
    }
    
    public String getTag()
    {
        return m_tag.getValue();
    }
    
    public void setTag(String value)
    {
        m_tag.setValue(value);
    }
    
    public int getRetries()
    {
        // No bound is checked; reset sets it to 0.
        return m_retries;
    }
    
    public void setRetries(int value)
    {
        m_retries = value;
    }
    
    public String getName()
    {
        return m_name.getValue();
    }
    
    public void setName(String value)
    {
        m_name.setValue(value);
    }
    
    /**
     * Create a copy of this object.
     */
    public Object clone() throws CloneNotSupportedException
    {
        // The copy is built with the constructor and copyFrom rather than Object.clone, so it gets
        // its own StringProperty holders. Nothing in this body throws CloneNotSupportedException.
        CacheSettings c = new CacheSettings();
        c.copyFrom(this);
        return c;
    }
    
    /**
     * Copy from the given settings.
     */
    public void copyFrom(CacheSettings settings)
    {
        // Copies all 28 settings: 21 text values through getValue and setValue, and 7 primitives
        // directly. A null argument throws a NullPointerException at the first getter.
        setDriver(settings.getDriver());
        setProvider(settings.getProvider());
        setConnection(settings.getConnection());
        setLocation(settings.getLocation());
        setSchema(settings.getSchema());
        setCatalog(settings.getCatalog());
        setUser(settings.getUser());
        setPassword(settings.getPassword());
        setHost(settings.getHost());
        setPort(settings.getPort());
        setDatabase(settings.getDatabase());
        setTimeout(settings.getTimeout());
        setPool(settings.getPool());
        setEncryption(settings.getEncryption());
        setProxy(settings.getProxy());
        setLog(settings.getLog());
            
        setLimit(settings.getLimit());
        setEnabled(settings.isEnabled());
        
        setSslMode(settings.getSslMode());
        setPath(settings.getPath());
        setReadOnly(settings.isReadOnly());
        
        setMaxSize(settings.getMaxSize());
        setMaxAge(settings.getMaxAge());
        setPrefix(settings.getPrefix());
        setFlush(settings.isFlush());
        setTag(settings.getTag());
        setRetries(settings.getRetries());
        setName(settings.getName());
    }
    
    // ---------------------------------------------------------------------------------------
    // Private implementation.
    // ---------------------------------------------------------------------------------------
    
    private StringProperty m_driver = new StringProperty();
    /**
     * There is one holder per text setting, and none of these fields is ever reassigned, so reset
     * and copyFrom always work on the same instances.
     */
    private StringProperty m_provider = new StringProperty();
    private StringProperty m_connection = new StringProperty();
    private StringProperty m_location = new StringProperty();
    private StringProperty m_schema = new StringProperty();
    private StringProperty m_catalog = new StringProperty();
    private StringProperty m_user = new StringProperty();
    private StringProperty m_password = new StringProperty();
    private StringProperty m_host = new StringProperty();
    private StringProperty m_port = new StringProperty();
    private StringProperty m_database = new StringProperty();
    private StringProperty m_timeout = new StringProperty();
    private StringProperty m_pool = new StringProperty();
    private StringProperty m_encryption = new StringProperty();
    private StringProperty m_proxy = new StringProperty();
    private StringProperty m_log = new StringProperty();
    /**
     * These primitive fields get their defaults from reset, which the constructor calls, rather
     * than from their declarations.
     */
    private int m_limit;
    private boolean m_enabled;
    private StringProperty m_sslMode = new StringProperty();
    private StringProperty m_path = new StringProperty();
    private boolean m_readOnly;
    private long m_maxSize;
    private int m_maxAge;
    private StringProperty m_prefix = new StringProperty();
    private boolean m_flush;
    private StringProperty m_tag = new StringProperty();
    private int m_retries;
    private StringProperty m_name = new StringProperty();
}
