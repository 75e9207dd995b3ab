/*
 * Resolves and opens the storage used for caching, based on the session's properties. It picks a
 * cache driver and a connection string, lazily opens SQLite connections for query results and for
 * writing, and finds a folder for cache files. Connections are built through one
 * ConnectionFactory, which is also created on first use, so getCacheConnection, getCacheWriter and
 * getCacheSchema each keep a single instance until close releases them. validate is meant to run
 * first, to reject a missing connection string or a non-numeric querycache value. getCacheFilePath
 * runs its file-system probe under the lock shared with DbSession.
 */
package ZendeZo;

import java.io.File;
import java.net.URLDecoder;
import java.util.Hashtable;

/**
 * Handle connection related setup.
 */
public class CacheConnector
{
    // Define our lock object for absolute and relative file paths.
    private static Object fileLock = DbSession.fileLock;

    // Defines the folder where all files and sub-folders for the connector are stored.
    public String folderName = "cache";
    
    /**
     * Constructor.
     */
    public CacheConnector(DbSession p)
    {
        // Every later method reads settings from this session, so it has to be set before anything
        // else runs.
        properties = p;
    }
    
    /**
     * Verify connection settings.
     */
    public void validate() throws Exception
    {      
      // The connection-string check skips only the Derby driver, because Derby may legitimately
      // end up with no string when cachelocation is unset. Any other driver with a null or empty
      // string is rejected.
      String driver = getCacheDriver();
      String connection = getCacheConnectionString();
      
      if ( !driver.equalsIgnoreCase(getDerbyDriver()) && StringUtils.isNullOrEmpty(connection))
      {
          throw ExceptionFactory.create(
              "ConnectionException",
              "The Cache Connection property was not set.");
      }
      
      // Verify the query cache value.
      String size = properties.getProperty("querycache");
      if ( size != null && size.length() > 0)
      {
          // A missing or empty querycache leaves queryCacheSize at its initial -1. A value such as
          // "500" sets it to 500, while "abc" leaves 0 behind and throws a ConnectionException.
          queryCacheSize = 0;
          try
          {
              queryCacheSize = Integer.parseInt(size);
          }
          catch(Exception e)
          {
              throw ExceptionFactory.create(
                  "ConnectionException",
                  "The QueryCache property requires a numeric value.");
          }
      }
    }
    
    /**
     * The connection has closed.
     */
    public void close() throws Exception
    {
        // Each resource is closed inside its own try block, so a failure on one still lets the
        // others close. Errors from these closes are swallowed.
        if ( cacheConnection != null )
        {
            try
            {
                cacheConnection.getConnection().close();
            }
            catch(Exception e) {}
        }
        
        // Shutdown cache writer connections.
        if ( cacheWriter != null )
        {
            try
            {
                cacheWriter.getConnection().close();
            }
            catch(Exception e){}
        }
        
        // Close the cached schema information.
        if ( cacheSchema != null )
        {
            try
            {
                cacheSchema.close();
            }
            catch(Exception e) {}
        }
        
        // Shutdown the connection factory.
        if ( connectionFactory != null )
        {
            // The factory is shut down last, after the connections it created have been closed. It
            // is non-null only if createConnection has run at least once.
            connectionFactory.shutdown();
        }
    }
    
    /**
     * Querycache value;
     */
    public int getQueryCache()
    {
        // Returns -1 until validate has read a non-empty querycache property.
        return queryCacheSize;
    }
    
    /**
     * Get an open query cache connection.
     */
    public CacheConnection getCacheConnection(boolean create) throws Exception
    {
        // Create connection?
        if ( cacheConnection == null && create == true )
        {
            String queryCacheLocation = properties.getProperty("QueryCacheLocation");
            String queryCachePath = null;
            if ( StringUtils.isNullOrEmpty(queryCacheLocation))
            {
                queryCachePath = ":memory:";
            }
            else
            {
                queryCachePath = "//" + queryCacheLocation;
            }
          
            DbConnection cacheConn = 
                createConnection(
                    "org.sqlite.JDBC", 
                    "jdbc:sqlite:" + queryCachePath);
            
            // Open connection.
            cacheConn.open();

            // The connection is wrapped and stored only after open succeeds, so a failed open
            // leaves cacheConnection null and the next call with create true tries again.
            CacheConnection cc = new CacheConnection(); 
            cc.setConnection(cacheConn);
            cacheConnection = cc;
        }
        
        // With create false and nothing opened yet, this returns null.
        return cacheConnection;
    }
    
    /**
     * Get the writer connection.
     */
    public CacheWriter getCacheWriter() throws Exception
    {
        if ( cacheWriter == null )
        {
            // getSqliteLocation appends cache.db to the expanded cachelocation. The same string is
            // used both in the connection URL and as the writer's initialize target.
            String location = getSqliteLocation();
            
            DbConnection writerConn = 
                createConnection("org.sqlite.JDBC", "jdbc:sqlite://" + location);
            
            // The writer is initialized with the location before the connection opens, and it is
            // stored only after open and setConnection both finish. An exception therefore leaves
            // cacheWriter null, and the next call starts over.
            CacheWriter cw = new CacheWriter(location);
            cw.initialize(null, location);

            // Open connection.
            writerConn.open();
            cw.setConnection(writerConn);
            cacheWriter = cw;
        }
        
        return cacheWriter;
    }
    
    /**
     * Get cached schema information.
     */
    public CacheSchema getCacheSchema()
    {
        if ( cacheSchema == null )
        {
            // Built on first request from the session, with a null second argument, and kept until
            // close.
            cacheSchema = new CacheSchema(properties, null);
        }
        
        return cacheSchema;
    }
    
    /**
     * Get the location of the current cache file based on connection
     * enviroment.
     */
    public String getCacheFilePath() throws ConnectorException
    {
      // Starts empty, so if reading the code location below fails, "" is what reaches
      // resolveAppFolder.
      String cacheFilePath = "";
      
      String configuredAppFolder = this.properties.getAppFolder();
      String internalAppFolderName = StringUtils.toInternalPath(configuredAppFolder);
      
      // An invalid configured app folder is ignored, so the derived name is cleared before the
      // check below.
      if (StringUtils.isInvalidPath(configuredAppFolder))
      {
          internalAppFolderName = "";
      }
      
      // Did the user/application supply a cache path and app base path?
      if ( ! StringUtils.isNullOrEmpty(internalAppFolderName)) 
      {
          // A usable app folder wins outright: the cache goes in its folderName subfolder ("cache"
          // unless a caller changed the public field), and no access test runs.
          return StringUtils.combineFolder(internalAppFolderName, this.folderName); 
      }

      // Use a relative path.
      try 
      {
          // Otherwise the name comes from the code source. For example, "/opt/lib/my%20app.jar" is
          // URL-decoded to "/opt/lib/my app.jar", the leading separator is dropped, and the file
          // name "my app.jar" is taken.
          String assemblyPath = getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
          String jarPath = URLDecoder.decode(assemblyPath, "UTF-8");
                   
          if ( jarPath.startsWith("\\") || jarPath.startsWith("/"))
          {
              jarPath = jarPath.substring(1);
          }
          
          File appFile = new File(jarPath);
          cacheFilePath = appFile.getName();
          // Only the last dot is cut, so "a.b.jar" gives "a.b", and a name with no dot is kept
          // whole.
          int dotIndex = cacheFilePath.lastIndexOf('.');
          
          if ( dotIndex > -1)
          {
              cacheFilePath = cacheFilePath.substring(0, dotIndex);
          }
      } 
      catch (Exception e)
      {
          // Could not determine jar name, keep the fall back.
      }
                 
      // resolveAppFolder turns the base name into the default folder, and fallbackCacheFolderPath
      // is given that same value.
      String defaultCacheFolderPath = StringUtils.resolveAppFolder(cacheFilePath, true);
      String fallbackCacheFolderPath = defaultCacheFolderPath;
      
      // Test if we can read & write to our database in the folder.
      boolean isFolderAccessible;
      boolean cachePathExists = true;
      
      // The probe holds fileLock, the same object DbSession uses, so two probes cannot create and
      // delete the same test path at the same time.
      synchronized(fileLock) 
      {
          File defaultCacheDir = new File(defaultCacheFolderPath);
          
          if ( ! defaultCacheDir.exists() )
          {
            try           
            {
                // Open/close a file from our folder to test if access is allowed.                
                cachePathExists = defaultCacheDir.createNewFile();
            }
            catch (Exception e) 
            {
                // We could not create a file to test the destination folder.
            }
            finally
            {
              // Remove the temporary file.
              if ( defaultCacheDir.exists() )
              {
                try
                {
                  defaultCacheDir.delete();
                }
                catch (Exception e) {}
              }
            }

            // True if creation reported success, or if something still exists at the path after
            // the delete attempt.
            cachePathExists = cachePathExists || defaultCacheDir.exists();
          }

          // Any one of the three checks marks the folder accessible, so a path that already
          // existed counts even when it is neither readable nor writable.
          isFolderAccessible = cachePathExists || defaultCacheDir.canRead() || defaultCacheDir.canWrite();
      }
      
      // Fall back to the default path if the folder is not accessible.
      if ( ! isFolderAccessible)
      {
        defaultCacheFolderPath = fallbackCacheFolderPath;
      }
      
      return defaultCacheFolderPath;
    }
    
    /**
     * Get the type of cache driver the user wants to use.
     */
    public String getCacheDriver()
    {
      String cacheDriver = null;

      // Determine the correct driver to use.
      cacheDriver = properties.getProperty("cachedriver");

      // Order of precedence: an explicit cachedriver, then cacheprovider (possibly replaced by the
      // Android check below), then Derby's embedded driver when both give nothing.
      if (StringUtils.isNullOrEmpty(cacheDriver))
      {
          String cacheProvider = properties.getProperty("cacheprovider");
          String provider = properties.getProviderInfo().getName();
          
          // When the session's provider name equals the Android driver name compared here,
          // ignoring case, the Android SQLite provider constant replaces whatever cacheprovider
          // held.
          if (! StringUtils.isNullOrEmpty(provider) && StringUtils.equalsIgnoreCase(provider, "Android JDBC Driver"))
          {
              cacheProvider = "cdata.android.sqlite";
          }
          
          cacheDriver = cacheProvider;
      }

      // A null or empty result falls back to the Derby class name, so this method never returns
      // null or empty.
      if (cacheDriver == null || cacheDriver.length() <= 0) cacheDriver = getDerbyDriver();

      return cacheDriver;
    }

    /**
     * Get the cache connection string.
     */
    public String getCacheConnectionString() throws ConnectorException
    {
      String cacheDriver = getCacheDriver();
      // An explicit cacheconnection is returned unchanged, whatever the driver.
      String cacheConnection = properties.getProperty("cacheconnection");

      if (StringUtils.isNullOrEmpty(cacheConnection))
      {
        String cacheLocationPath = getCacheLocationPath();

        // For Derby, a cachelocation such as "/tmp/x" is resolved into its folderName subfolder,
        // giving "jdbc:derby:<that folder>;create=true". If resolveFolder throws, the expanded
        // location is used as it is.
        if (cacheDriver.toLowerCase().equals(getDerbyDriver().toLowerCase()))
        {
          if (!StringUtils.isNullOrEmpty(cacheLocationPath))
          {
            try
            {
              cacheLocationPath = StringUtils.resolveFolder(cacheLocationPath, this.folderName);
            }
            catch (Exception e) {}

            cacheConnection = "jdbc:derby:" + cacheLocationPath + ";create=true";
          }
        }
        else if (StringUtils.equalsIgnoreCase(cacheDriver, "cdata.android.sqlite"))
        {
          // For the Android SQLite provider, the connection string is a plain file path, and it is
          // "cache.db" when no location is set.
          if (StringUtils.isNullOrEmpty(cacheLocationPath))
          {
            cacheConnection = "cache.db";
          }
          else
          {
            cacheConnection = cacheLocationPath;
          }
        }
      }

      // Any driver other than these two, with no cacheconnection, returns the property's null or
      // empty value, which validate rejects.
      return cacheConnection;
    }

    /**
     * Get cache usage information.
     */
    public CacheInfo getCacheInfo()
    {
        CacheInfo cacheInfo;
        
        try
        {
            // Any failure while loading gives a new, empty CacheInfo instead of an exception, so
            // callers always receive an object.
            cacheInfo = 
                CacheInfo.load(properties.getCacheInfoSource(), null, null);
        } 
        catch (Exception e)
        {
            cacheInfo = new CacheInfo();
        }
        
        return cacheInfo;
    }
    
    // ----------------------------------------------------------------------------
    // Private implementation.
    // ----------------------------------------------------------------------------

    private DbSession properties;
    /**
     * -1 marks the query cache size as unset; validate replaces it when querycache is given.
     */
    private int queryCacheSize = -1;
    /**
     * Created by getConnectionFactory on the first createConnection call, and shut down in close.
     */
    private ConnectionFactory connectionFactory;
    private CacheSchema cacheSchema;
    /**
     * Reader connection used for the query cache. It is assigned only after it has opened.
     */
    private CacheConnection cacheConnection;
    private CacheWriter cacheWriter;
    
    // -------------------------------------------------------------------
    // Constants
    // -------------------------------------------------------------------
    private static final String derbyDriverClass = "org.apache.derby.jdbc.EmbeddedDriver";
    private static final String sqliteDriverName = "cdata.android.sqlite";
    
    /**
     * Get the Derby driver class name.
     */
    private static String getDerbyDriver()
    {
        return derbyDriverClass;
    }
    
    /**
     * Reads cachelocation and expands it with StringUtils.expandPath. A null or empty value is
     * returned untouched.
     */
    private String getCacheLocationPath()
    {
      String cacheLocation = properties.getProperty("cachelocation");

      if (!StringUtils.isNullOrEmpty(cacheLocation)) 
      {
          cacheLocation =  StringUtils.expandPath(cacheLocation);
      }
      
      return cacheLocation;
    }
    
    /**
     * Get the connection factory.
     */
    private ConnectionFactory getConnectionFactory()
    {
        // One factory serves both the query-cache and writer connections, so close only has to
        // shut down one object.
        if ( connectionFactory  == null )
        {
            connectionFactory = new ConnectionFactory(properties);
        }
        
        return connectionFactory;
    }
    
    /**
     * Create a connection.
     */
    private DbConnection createConnection(String driverName, String connectionString )
    {
        // The factory receives the driver under providername, the URL under connectionstring and
        // the session's connection id under userconnectionid. The driver name is also passed as a
        // separate argument.
        Hashtable connectionProps = new Hashtable();
        connectionProps.put("providername", driverName);
        connectionProps.put("connectionstring", connectionString);
        connectionProps.put(
            "userconnectionid", 
            properties.getConnectionId());
        return getConnectionFactory().createConnection(
            driverName, 
            connectionProps);
    }
    
    /**
     * Compute the writer SQLite cache location.
     */
    private String getSqliteLocation()
    {
      // Unlike getCacheLocationPath, this adds the file name cache.db through PathUtils.combine.
      // With no cachelocation, the null or empty value is returned as is.
      String location = properties.getProperty("cachelocation");

      if (!StringUtils.isNullOrEmpty(location))
      {
          location = StringUtils.expandPath(location);
          location = PathUtils.combine(location, "cache.db");
      }
       
      return location;
    }
}
