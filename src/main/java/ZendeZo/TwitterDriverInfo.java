/*
 * Static metadata for a JDBC driver that reads Twitter: identity strings, a flattened table
 * describing every connection property, lists of password and sensitive property keys, supported
 * operations and filter operators, and a keyed lookup of driver facts. The class holds no instance
 * state; callers read the public static fields directly or call the static getters.
 * getConnectionProperties builds a new list on every call, while the operations string and
 * operator array are built on first use and then reused. getDriverInfo mixes fixed strings with
 * values from LicenseInfo, LicenseNative, the running JVM and this class's own code source.
 */
package ZendeZo;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so callers use the class itself and the shown code never creates an
 * instance of it.
 */
public class TwitterDriverInfo {

	  /**
	   * These public static fields are not final, so any code can reassign them at run time;
	   * getDriverInfo reads datasourceName at call time, so a reassignment shows up in its
	   * Datasource answer. buildId and the Version string returned by getDriverInfo are separate
	   * literals, so changing one does not change the other.
	   */
	  public static String buildId = "7930";
	  public static String driverPackage = "cdata.jdbc.twitter";
	  public static String productCode = "RTRGV";
	  public static String datasourceName = "Twitter";
	  public static String urlPrefix = "jdbc:twitter:";
	  public static String vendorName = "Northwind Labs";
	  public static String vendorUrl = "www.northwind.example";
	  public static String copyrightNotice = "All rights reserved.";
	  /**
	   * The jar name repeats driverPackage followed by ".jar" as its own literal, so renaming the
	   * package does not rename the jar here.
	   */
	  public static String jarFileName = "cdata.jdbc.twitter.jar";
	  /**
	   * Keys returned by getPasswordProperties. Only FirewallPassword and ProxyPassword carry the
	   * PASSWORD marker in the tenth field of getConnectionProperties; the other three names here
	   * have no entry in that table.
	   */
	  private static String passwordProperties[] = new String[] { "FirewallPassword", "OdaPassword", "Password", "ProxyPassword", "PWD" };
	  /**
	   * Keys returned by getSensitiveProperties. The six keys with the SENSITIVE marker in
	   * getConnectionProperties all appear here. OAuthEncryptKey, OEMKey and PLI are listed here
	   * but have no entry in that table.
	   */
	  private static String sensitiveProperties[] = new String[] { "AuthKey", "AuthToken", "OAuthAccessToken", "OAuthAccessTokenSecret", "OAuthClientSecret", "OAuthEncryptKey", "OAuthVerifier", "OEMKey", "PLI" };
	  /**
	   * These two keys are also in sensitiveProperties. They are the only entries in
	   * getConnectionProperties whose ninth field is "true".
	   */
	  private static String oauthSensitiveProperties[] = new String[] { "OAuthAccessToken", "OAuthAccessTokenSecret" };
	  /**
	   * A zero-length array that getEmptyProperties hands out, so callers get an array with no
	   * elements rather than null.
	   */
	  private static String emptyProperties[] = new String[] {  };

	  /**
	   * Builds the whole property table from scratch on every call. The 882 strings, 63 properties
	   * of fourteen strings each, go into a fresh ArrayList, which is turned into an array and
	   * wrapped in a ConnectionPropertyList. Because each record is found only by its position,
	   * adding, removing or reordering a single string shifts every later record. Changes must
	   * therefore always add or remove whole groups of fourteen.
	   */
	  public static ConnectionPropertyList getConnectionProperties() {
	    List<String> props = new ArrayList<String>(); // flattened: fourteen entries per property, always in the same order
	    // Field order, using this record as the example: 1 display name "Account Id"; 2
	    // description; 3 type ("String", "Boolean" or "Integer"); 4 comma-separated allowed
	    // values, empty here; 5 default, empty here; 6 category "Authentication"; 7 a true/false
	    // flag; 8 always empty; 9 a true/false flag; 10 marker SENSITIVE, PASSWORD or empty; 11
	    // key "AccountId"; 12 number "3"; 13 number "1"; 14 a condition on another key, empty
	    // here.
	    props.add("Account Id");
	    props.add("Identifier of the advertising account. This Id is used to get analytic stats for the account that is identified by this Id. The AddAccounts view can be used to list available accounts with their specific Ids.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("Authentication");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("AccountId");
	    props.add("3");
	    props.add("1");
	    props.add("");
	    // Its default is "False" while other Boolean defaults such as AutoCache use "false", so
	    // the same value appears in both cases across the table.
	    props.add("Use App Only Authentication");
	    props.add("A boolean that indicates whether or not you would like to use app-only authentication.");
	    props.add("Boolean");
	    props.add("");
	    props.add("False");
	    props.add("Authentication");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("UseAppOnlyAuthentication");
	    props.add("4");
	    props.add("1");
	    props.add("");
	    // The default "OFF" is one of the three allowed values in field four. The condition in
	    // field fourteen has the form Key=v1,v2,…, here listing five values for AuthScheme.
	    // InitiateOAuth itself is referenced by the access-token records below.
	    props.add("Initiate OAuth");
	    props.add("Set this property to initiate the process to obtain or refresh the OAuth access token when you connect.");
	    props.add("String");
	    props.add("OFF,GETANDREFRESH,REFRESH");
	    props.add("OFF");
	    props.add("OAuth");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("InitiateOAuth");
	    props.add("1");
	    props.add("10");
	    props.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");
	    // The seventh field is "true" only for this record and the next three (client id, client
	    // secret, access token and token secret); every other record has "false" there.
	    props.add("OAuth Client Id");
	    props.add("The client ID assigned when you register your application with an OAuth authorization server.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("OAuth");
	    props.add("true");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("OAuthClientId");
	    props.add("3");
	    props.add("10");
	    props.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");
	    props.add("OAuth Client Secret");
	    props.add("The client secret assigned when you register your application with an OAuth authorization server.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("OAuth");
	    props.add("true");
	    props.add("");
	    props.add("false");
	    props.add("SENSITIVE");
	    props.add("OAuthClientSecret");
	    props.add("4");
	    props.add("10");
	    props.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");
	    // The condition InitiateOAuth=REFRESH,OFF leaves out GETANDREFRESH. With InitiateOAuth at
	    // its default "OFF", the value is in the list. The "true" in field nine and the SENSITIVE
	    // marker match this key's place in oauthSensitiveProperties.
	    props.add("OAuth Access Token");
	    props.add("The access token for connecting using OAuth.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("OAuth");
	    props.add("true");
	    props.add("");
	    props.add("true");
	    props.add("SENSITIVE");
	    props.add("OAuthAccessToken");
	    props.add("5");
	    props.add("10");
	    props.add("InitiateOAuth=REFRESH,OFF");
	    props.add("OAuth Access Token Secret");
	    props.add("The OAuth access token secret for connecting using OAuth.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("OAuth");
	    props.add("true");
	    props.add("");
	    props.add("true");
	    props.add("SENSITIVE");
	    props.add("OAuthAccessTokenSecret");
	    props.add("6");
	    props.add("10");
	    props.add("InitiateOAuth=REFRESH,OFF");
	    // The Java literal "\\" is a single backslash, so the default is a Windows-style path
	    // under the %APPDATA% placeholder. The same base directory recurs in the Location and
	    // Cache Location defaults.
	    props.add("OAuth Settings Location");
	    props.add("The location of the settings file where OAuth values are saved when InitiateOAuth is set to GETANDREFRESH or REFRESH. Alternatively, this can be held in memory by specifying a value starting with memory://.");
	    props.add("String");
	    props.add("");
	    props.add("%APPDATA%\\Northwind\\Twitter Data Provider\\OAuthSettings.txt");
	    props.add("OAuth");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("OAuthSettingsLocation");
	    props.add("10");
	    props.add("10");
	    props.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");
	    props.add("Callback URL");
	    props.add("The OAuth callback URL to return to when authenticating. This value must match the callback URL you specify in your app settings.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("OAuth");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("CallbackURL");
	    props.add("15");
	    props.add("10");
	    props.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");
	    props.add("OAuth Verifier");
	    props.add("The verifier code returned from the OAuth authorization URL.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("OAuth");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("SENSITIVE");
	    props.add("OAuthVerifier");
	    props.add("30");
	    props.add("10");
	    props.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");
	    // This record and Auth Key are conditioned on OAuthVersion=1.0 rather than on AuthScheme
	    // like the other OAuth records. Their twelfth fields, 31 and 32, continue the OAuth
	    // numbering.
	    props.add("Auth Token");
	    props.add("The authentication token used to request and obtain the OAuth Access Token.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("OAuth");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("SENSITIVE");
	    props.add("AuthToken");
	    props.add("31");
	    props.add("10");
	    props.add("OAuthVersion=1.0");
	    props.add("Auth Key");
	    props.add("The authentication key used to request and obtain the OAuth Access Token.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("OAuth");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("SENSITIVE");
	    props.add("AuthKey");
	    props.add("32");
	    props.add("10");
	    props.add("OAuthVersion=1.0");
	    // This is the only record in the SSL category, and its thirteenth field is 20. Each
	    // category uses one shared thirteenth value: 1 Authentication, 10 OAuth, 20 SSL, 25
	    // Firewall, 26 Proxy, 30 Logging, 35 Schema, 40 Caching, 99 Miscellaneous.
	    props.add("SSL Server Cert");
	    props.add("The certificate to be accepted from the server when connecting using TLS/SSL.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("SSL");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("SSLServerCert");
	    props.add("11");
	    props.add("20");
	    props.add("");
	    // FirewallType defaults to NONE. FirewallServer's condition lists the other three allowed
	    // values, so under the default it does not hold. Port, User and Password in turn depend on
	    // FirewallServer=NotEmpty, forming a two-step chain.
	    props.add("Firewall Type");
	    props.add("The protocol used by a proxy-based firewall.");
	    props.add("String");
	    props.add("NONE,TUNNEL,SOCKS4,SOCKS5");
	    props.add("NONE");
	    props.add("Firewall");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("FirewallType");
	    props.add("1");
	    props.add("25");
	    props.add("");
	    props.add("Firewall Server");
	    props.add("The name or IP address of a proxy-based firewall.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("Firewall");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("FirewallServer");
	    props.add("2");
	    props.add("25");
	    props.add("FirewallType=TUNNEL,SOCKS4,SOCKS5");
	    // Although the type is "Integer", the default is stored as the string "0". Every field in
	    // this table is a String, whatever field three says.
	    props.add("Firewall Port");
	    props.add("The TCP port for a proxy-based firewall.");
	    props.add("Integer");
	    props.add("");
	    props.add("0");
	    props.add("Firewall");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("FirewallPort");
	    props.add("3");
	    props.add("25");
	    props.add("FirewallServer=NotEmpty");
	    props.add("Firewall User");
	    props.add("The user name to use to authenticate with a proxy-based firewall.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("Firewall");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("FirewallUser");
	    props.add("4");
	    props.add("25");
	    props.add("FirewallServer=NotEmpty");
	    props.add("Firewall Password");
	    props.add("A password used to authenticate to a proxy-based firewall.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("Firewall");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("PASSWORD");
	    props.add("FirewallPassword");
	    props.add("5");
	    props.add("25");
	    props.add("FirewallServer=NotEmpty");
	    // ProxyServer and ProxyAuthScheme are conditioned on ProxyAutoDetect=false, matching this
	    // record's "False" default apart from case. ProxyUser and ProxyPassword list every
	    // ProxyAuthScheme value except NONE. Port, SSL type and exceptions depend on
	    // ProxyServer=NotEmpty.
	    props.add("Proxy Auto Detect");
	    props.add("This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.");
	    props.add("Boolean");
	    props.add("");
	    props.add("False");
	    props.add("Proxy");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("ProxyAutoDetect");
	    props.add("1");
	    props.add("26");
	    props.add("");
	    props.add("Proxy Server");
	    props.add("The hostname or IP address of a proxy to route HTTP traffic through.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("Proxy");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("ProxyServer");
	    props.add("2");
	    props.add("26");
	    props.add("ProxyAutoDetect=false");
	    props.add("Proxy Port");
	    props.add("The TCP port the ProxyServer proxy is running on.");
	    props.add("Integer");
	    props.add("");
	    props.add("80");
	    props.add("Proxy");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("ProxyPort");
	    props.add("3");
	    props.add("26");
	    props.add("ProxyServer=NotEmpty");
	    props.add("Proxy Auth Scheme");
	    props.add("The authentication type to use to authenticate to the ProxyServer proxy.");
	    props.add("String");
	    props.add("BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY");
	    props.add("BASIC");
	    props.add("Proxy");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("ProxyAuthScheme");
	    props.add("4");
	    props.add("26");
	    props.add("ProxyAutoDetect=false");
	    props.add("Proxy User");
	    props.add("A user name to be used to authenticate to the ProxyServer proxy.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("Proxy");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("ProxyUser");
	    props.add("5");
	    props.add("26");
	    props.add("ProxyAuthScheme=BASIC,DIGEST,NEGOTIATE,NTLM,PROPRIETARY");
	    props.add("Proxy Password");
	    props.add("A password to be used to authenticate to the ProxyServer proxy.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("Proxy");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("PASSWORD");
	    props.add("ProxyPassword");
	    props.add("6");
	    props.add("26");
	    props.add("ProxyAuthScheme=BASIC,DIGEST,NEGOTIATE,NTLM,PROPRIETARY");
	    props.add("Proxy SSL Type");
	    props.add("The SSL type to use when connecting to the ProxyServer proxy.");
	    props.add("String");
	    props.add("AUTO,ALWAYS,NEVER,TUNNEL");
	    props.add("AUTO");
	    props.add("Proxy");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("ProxySSLType");
	    props.add("7");
	    props.add("26");
	    props.add("ProxyServer=NotEmpty");
	    props.add("Proxy Exceptions");
	    props.add("A semicolon separated list of destination hostnames or IPs that are exempt from connecting through the ProxyServer .");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("Proxy");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("ProxyExceptions");
	    props.add("10");
	    props.add("26");
	    props.add("ProxyServer=NotEmpty");
	    // Logfile has no default. MaxLogFileSize and MaxLogFileCount are conditioned on
	    // Logfile=NotEmpty, so under defaults both conditions are unmet.
	    props.add("Logfile");
	    props.add("A filepath which designates the name and location of the log file.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("Logging");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("Logfile");
	    props.add("1");
	    props.add("30");
	    props.add("");
	    // Verbosity is typed "String" with no allowed-value list, although its default "1" is
	    // numeric.
	    props.add("Verbosity");
	    props.add("The verbosity level that determines the amount of detail included in the log file.");
	    props.add("String");
	    props.add("");
	    props.add("1");
	    props.add("Logging");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("Verbosity");
	    props.add("5");
	    props.add("30");
	    props.add("");
	    props.add("Log Modules");
	    props.add("Core modules to be included in the log file.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("Logging");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("LogModules");
	    props.add("6");
	    props.add("30");
	    props.add("");
	    // The size default "100MB" is a unit-suffixed string, which is why the type here is
	    // "String" while the count below is "Integer".
	    props.add("Max Log File Size");
	    props.add("A string specifying the maximum size in bytes for a log file (for example, 10 MB).");
	    props.add("String");
	    props.add("");
	    props.add("100MB");
	    props.add("Logging");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("MaxLogFileSize");
	    props.add("10");
	    props.add("30");
	    props.add("Logfile=NotEmpty");
	    props.add("Max Log File Count");
	    props.add("A string specifying the maximum file count of log files.");
	    props.add("Integer");
	    props.add("");
	    props.add("-1");
	    props.add("Logging");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("MaxLogFileCount");
	    props.add("11");
	    props.add("30");
	    props.add("Logfile=NotEmpty");
	    // This default is the same text that getDefaultLocation returns, but the two are separate
	    // literals that must be kept equal by hand.
	    props.add("Location");
	    props.add("A path to the directory that contains the schema files defining tables, views, and stored procedures.");
	    props.add("String");
	    props.add("");
	    props.add("%APPDATA%\\Northwind\\Twitter Data Provider\\Schema");
	    props.add("Schema");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("Location");
	    props.add("1");
	    props.add("35");
	    props.add("");
	    props.add("Browsable Schemas");
	    props.add("This property restricts the schemas reported to a subset of the available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("Schema");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("BrowsableSchemas");
	    props.add("2");
	    props.add("35");
	    props.add("");
	    props.add("Tables");
	    props.add("This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("Schema");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("Tables");
	    props.add("3");
	    props.add("35");
	    props.add("");
	    props.add("Views");
	    props.add("Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("Schema");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("Views");
	    props.add("4");
	    props.add("35");
	    props.add("");
	    // Caching records share thirteenth value 40. Their twelfth values (1, 3, 5, 10, 15, 16,
	    // 20) are not consecutive.
	    props.add("Auto Cache");
	    props.add("Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .");
	    props.add("Boolean");
	    props.add("");
	    props.add("false");
	    props.add("Caching");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("AutoCache");
	    props.add("1");
	    props.add("40");
	    props.add("");
	    props.add("Cache Driver");
	    props.add("The database driver to be used to cache data.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("Caching");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("CacheDriver");
	    props.add("3");
	    props.add("40");
	    props.add("");
	    props.add("Cache Connection");
	    props.add("The connection string for the cache database. This property is always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("Caching");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("CacheConnection");
	    props.add("5");
	    props.add("40");
	    props.add("");
	    props.add("Cache Location");
	    props.add("Specifies the path to the cache when caching to a file.");
	    props.add("String");
	    props.add("");
	    props.add("%APPDATA%\\Northwind\\Twitter Data Provider");
	    props.add("Caching");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("CacheLocation");
	    props.add("10");
	    props.add("40");
	    props.add("");
	    props.add("Cache Tolerance");
	    props.add("The tolerance for stale data in the cache specified in seconds when using AutoCache .");
	    props.add("Integer");
	    props.add("");
	    props.add("600");
	    props.add("Caching");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("CacheTolerance");
	    props.add("15");
	    props.add("40");
	    props.add("");
	    props.add("Offline");
	    props.add("Use offline mode to get the data from the cache instead of the live source.");
	    props.add("Boolean");
	    props.add("");
	    props.add("false");
	    props.add("Caching");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("Offline");
	    props.add("16");
	    props.add("40");
	    props.add("");
	    props.add("Cache Metadata");
	    props.add("This property determines whether or not to cache the table metadata to a file store.");
	    props.add("Boolean");
	    props.add("");
	    props.add("false");
	    props.add("Caching");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("CacheMetadata");
	    props.add("20");
	    props.add("40");
	    props.add("");
	    // From here to the end, every record is in Miscellaneous, with an empty twelfth field and
	    // 99 as the thirteenth. Before this point, every record has a number in field twelve.
	    props.add("Batch Size");
	    props.add("The maximum size of each batch operation to submit.");
	    props.add("Integer");
	    props.add("");
	    props.add("0");
	    props.add("Miscellaneous");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("BatchSize");
	    props.add("");
	    props.add("99");
	    props.add("");
	    // This record and the four Pool records are conditioned on UseConnectionPooling=true. That
	    // key is the last record in the table, defaulting to "False", so a condition can name a
	    // key defined after it.
	    props.add("Connection Life Time");
	    props.add("The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed.");
	    props.add("Integer");
	    props.add("");
	    props.add("0");
	    props.add("Miscellaneous");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("ConnectionLifeTime");
	    props.add("");
	    props.add("99");
	    props.add("UseConnectionPooling=true");
	    props.add("Connect On Open");
	    props.add("This property species whether to connect to the Twitter when the connection is opened.");
	    props.add("Boolean");
	    props.add("");
	    props.add("false");
	    props.add("Miscellaneous");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("ConnectOnOpen");
	    props.add("");
	    props.add("99");
	    props.add("");
	    props.add("Is Premium Twitter");
	    props.add("When true, enables access to the Premium Search API. This is false by default.");
	    props.add("Boolean");
	    props.add("");
	    props.add("false");
	    props.add("Miscellaneous");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("IsPremiumTwitter");
	    props.add("");
	    props.add("99");
	    props.add("");
	    // Like StreamPageSize and StreamTimeout, this is typed "String" even though its default is
	    // a number of seconds.
	    props.add("Max Rate Limit Delay");
	    props.add("The maximum amount of time to delay (in seconds) before submitting a request if it would be rate limited.");
	    props.add("String");
	    props.add("");
	    props.add("60");
	    props.add("Miscellaneous");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("MaxRateLimitDelay");
	    props.add("");
	    props.add("99");
	    props.add("");
	    props.add("Max Rows");
	    props.add("Limits the number of rows returned rows when no aggregation or group by is used in the query. This helps avoid performance issues at design time.");
	    props.add("Integer");
	    props.add("");
	    props.add("-1");
	    props.add("Miscellaneous");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("MaxRows");
	    props.add("");
	    props.add("99");
	    props.add("");
	    props.add("Other");
	    props.add("These hidden properties are used only in specific use cases.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("Miscellaneous");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("Other");
	    props.add("");
	    props.add("99");
	    props.add("");
	    props.add("Pool Idle Timeout");
	    props.add("The allowed idle time for a connection before it is closed.");
	    props.add("Integer");
	    props.add("");
	    props.add("60");
	    props.add("Miscellaneous");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("PoolIdleTimeout");
	    props.add("");
	    props.add("99");
	    props.add("UseConnectionPooling=true");
	    props.add("Pool Max Size");
	    props.add("The maximum connections in the pool.");
	    props.add("Integer");
	    props.add("");
	    props.add("100");
	    props.add("Miscellaneous");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("PoolMaxSize");
	    props.add("");
	    props.add("99");
	    props.add("UseConnectionPooling=true");
	    props.add("Pool Min Size");
	    props.add("The minimum number of connections in the pool.");
	    props.add("Integer");
	    props.add("");
	    props.add("1");
	    props.add("Miscellaneous");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("PoolMinSize");
	    props.add("");
	    props.add("99");
	    props.add("UseConnectionPooling=true");
	    props.add("Pool Wait Time");
	    props.add("The max seconds to wait for an available connection.");
	    props.add("Integer");
	    props.add("");
	    props.add("60");
	    props.add("Miscellaneous");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("PoolWaitTime");
	    props.add("");
	    props.add("99");
	    props.add("UseConnectionPooling=true");
	    props.add("Pseudo Columns");
	    props.add("This property indicates whether or not to include pseudo columns as columns to the table.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("Miscellaneous");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("PseudoColumns");
	    props.add("");
	    props.add("99");
	    props.add("");
	    props.add("Readonly");
	    props.add("You can use this property to enforce read-only access to Twitter from the provider.");
	    props.add("Boolean");
	    props.add("");
	    props.add("false");
	    props.add("Miscellaneous");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("Readonly");
	    props.add("");
	    props.add("99");
	    props.add("");
	    props.add("RTK");
	    props.add("The runtime key used for licensing.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("Miscellaneous");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("RTK");
	    props.add("");
	    props.add("99");
	    props.add("");
	    props.add("Search Terms");
	    props.add("Default SearchTerms if none are specified. Used for some tables such as Tweets where SearchTerms may be specified.");
	    props.add("String");
	    props.add("");
	    props.add("");
	    props.add("Miscellaneous");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("SearchTerms");
	    props.add("");
	    props.add("99");
	    props.add("");
	    props.add("Stream Page Size");
	    props.add("The number of results to return per page of data retrieved from the Twitter stream.");
	    props.add("String");
	    props.add("");
	    props.add("50");
	    props.add("Miscellaneous");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("StreamPageSize");
	    props.add("");
	    props.add("99");
	    props.add("");
	    props.add("Stream Read Duration");
	    props.add("This property represents the maximum time to read streaming data, in seconds.");
	    props.add("Integer");
	    props.add("");
	    props.add("0");
	    props.add("Miscellaneous");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("StreamReadDuration");
	    props.add("");
	    props.add("99");
	    props.add("");
	    props.add("Stream Timeout");
	    props.add("The maximum number of seconds to continue waiting for results while streaming. When this value is reached and no tweets are returned, then the connection will be closed.");
	    props.add("String");
	    props.add("");
	    props.add("0");
	    props.add("Miscellaneous");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("StreamTimeout");
	    props.add("");
	    props.add("99");
	    props.add("");
	    props.add("Support Enhanced SQL");
	    props.add("This property enhances SQL functionality beyond what can be supported through the API directly, by enabling in-memory client-side processing.");
	    props.add("Boolean");
	    props.add("");
	    props.add("true");
	    props.add("Miscellaneous");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("SupportEnhancedSQL");
	    props.add("");
	    props.add("99");
	    props.add("");
	    props.add("Timeout");
	    props.add("The value in seconds until the timeout error is thrown, canceling the operation.");
	    props.add("Integer");
	    props.add("");
	    props.add("60");
	    props.add("Miscellaneous");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("Timeout");
	    props.add("");
	    props.add("99");
	    props.add("");
	    // The table's final record, and the target of the UseConnectionPooling=true conditions
	    // above. Its default "False" does not satisfy them.
	    props.add("Use Connection Pooling");
	    props.add("This property enables connection pooling.");
	    props.add("Boolean");
	    props.add("");
	    props.add("False");
	    props.add("Miscellaneous");
	    props.add("false");
	    props.add("");
	    props.add("false");
	    props.add("");
	    props.add("UseConnectionPooling");
	    props.add("");
	    props.add("99");
	    props.add("");

	    // Passing a presized array lets toArray fill it in place. The ConnectionPropertyList
	    // therefore receives exactly 882 strings, in the order they were added.
	    return new ConnectionPropertyList(props.toArray(new String[props.size()]));
	  }

	  /**
	   * Hands the key straight to PropertyDescriptors.forName. This class adds no check or
	   * normalization, so the result depends only on that method.
	   */
	  public static PropertyDescriptor getPropertyDefinition(String property) {
		  return PropertyDescriptors.forName(property);
	  }

	  /**
	   * Returns the static array itself. Every caller shares one instance, so a write into it is
	   * seen by later callers.
	   */
	  public static String[] getPasswordProperties() {
	    return passwordProperties;
	  }

	  /**
	   * Returns the shared static array, not a copy. The same sharing applies as for the password
	   * list.
	   */
	  public static String[] getSensitiveProperties() {
	    return sensitiveProperties;
	  }	

	  /**
	   * Returns the two-element static array. Both of its keys also appear in
	   * getSensitiveProperties.
	   */
	  public static String[] getOAuthSensitiveProperties() {
	    return oauthSensitiveProperties;
	  }
	  
	  /**
	   * Always the same zero-length array, so returning it shares nothing that can be changed.
	   */
	  public static String[] getEmptyProperties() {
		return emptyProperties;
	  }

	  /**
	   * Each call creates a new ProviderSettings and passes it a single Key=value string. Nothing
	   * in this class records that the call was made.
	   */
	  public static void applyFipsSetting() {
	    new ProviderSettings().applySetting("UseFIPSCompliantAPI=true");
	  }

	  /**
	   * Null until the first call to getSupportedOperations, which fills it and keeps it for later
	   * calls.
	   */
	  private static String supportedOperations;	  
	  public static String getSupportedOperations() {	  
	    // The string is built only on the first call. It holds nine comma-separated operation
	    // names and ends with a trailing comma, so splitting it on commas yields an empty last
	    // piece unless the splitter drops empties.
	    if(null == supportedOperations)	 {
	      supportedOperations = "oauth,transactions,assignedid,limit,select,insert,update,delete,replicate,";
	    }
	    return supportedOperations;
	  }	

	  /**
	   * Stays null until getOperators first runs. After that it holds the same array for the rest
	   * of the run.
	   */
	  private static String[] operators;	  
	  public static String[] getOperators() {
	    // On first use, builds the array ["=", "AND"] through a temporary list. Later calls return
	    // that same shared array unchanged.
	    if(null == operators) {
	      List<String> ops = new ArrayList<String>();
	      ops.add("=");
	      ops.add("AND");
	      operators = ops.toArray(new String[0]);
	    }
	    return operators;
	  }

	  /**
	   * Compares pfield against each fixed key with equalsIgnoreCase, top to bottom, and returns
	   * the first match, so "datasource" and "DATASOURCE" both return datasourceName ("Twitter").
	   * A null or unknown key matches nothing, because equalsIgnoreCase(null) is false, and falls
	   * through to return null.
	   */
	  public static String getDriverInfo(String pfield) {
		  // Most branches return literals. Datasource reads the field, NodeId and License call
		  // into LicenseNative and LicenseInfo, and Environment returns the java.version system
		  // property. Location returns URL.getPath of this class's code source, which is not
		  // URL-decoded, so a space appears as %20. DefaultLocation delegates to
		  // getDefaultLocation.
		  if ("Product".equalsIgnoreCase(pfield))
			  return "Northwind JDBC Driver for Twitter 2021";
		  else if ("Edition".equalsIgnoreCase(pfield))
			  return "JDBC";
		  else if ("Version".equalsIgnoreCase(pfield))
			  return "21.0.7930.0";
		  else if ("Datasource".equalsIgnoreCase(pfield))
			  return datasourceName;
		  else if ("NodeId".equalsIgnoreCase(pfield))
			  return LicenseNative.LIC_GETNODEID();
		  else if ("HelpURL".equalsIgnoreCase(pfield))
			  return "https://cdn.northwind.example/help/RTG/jdbc/default.htm";
		  else if ("SKU".equalsIgnoreCase(pfield))
			  return "RTG";
		  else if ("Lang".equalsIgnoreCase(pfield))
			  return "en";
		  else if ("License".equalsIgnoreCase(pfield))
			  return LicenseInfo.getLicenseDesc();
		  else if ("Location".equalsIgnoreCase(pfield))
		  	return TwitterDriverInfo.class.getProtectionDomain().getCodeSource().getLocation().getPath();
		  else if ("Environment".equalsIgnoreCase(pfield))
		  	return System.getProperty("java.version");
		  else if ("DataSyncVersion".equalsIgnoreCase(pfield))
			  return "Standard";
		  else if ("DataSyncCategory".equalsIgnoreCase(pfield))
			  return "Source";
		  else if ("AppCfg".equalsIgnoreCase(pfield))
			  return "OAUTH_WEB";
		  else if ("DefaultLocation".equalsIgnoreCase(pfield))
			  return getDefaultLocation();
		  else if ("EnterpriseHubVersion".equalsIgnoreCase(pfield))
			  return "Standard";
		  else if ("RealDB".equalsIgnoreCase(pfield))
			  return "false";
		  else if ("MarketingCategory".equalsIgnoreCase(pfield))
			  return "social";
		  else if ("SNO".equalsIgnoreCase(pfield)) {
		    // The three casts to null arrays choose which getSerialNumber overload is called. Any
		    // Exception from it turns into null.
		    try {
		      return LicenseInfo.getSerialNumber((boolean [])null, (boolean [])null, (int [])null);
		    } catch (Exception e) {
		      // A failed serial-number lookup returns null, the same result as an unknown key, so
		      // callers cannot tell the two cases apart.
		      return null;
		    }
		  }
		  // Reached for a null pfield, for any key not listed above, and never for SNO, which
		  // returns from inside its own branch.
		  return null;
	  }
	  
	  /**
	   * Ignores its argument and returns null for every index.
	   */
	  public static String getLegacyValue(int i) {
	    return null;
	  }
 
	  /**
	   * Delegates to LicenseInfo; this class keeps no telemetry instance of its own.
	   */
	  public static TelemetryClient getTelemetryInstance() {
	    return LicenseInfo.getTelemetryInstance();
	  }

	  /**
	   * Returns the same path text as the Location record's default in getConnectionProperties. It
	   * is a separate literal, so the two can drift apart if only one is edited.
	   */
	  private static String getDefaultLocation() {
		return "%APPDATA%\\Northwind\\Twitter Data Provider\\Schema";
	  }	  
}
