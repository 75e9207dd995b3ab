/*
 * Supplies a table of connection-property descriptions as one flat array of strings, built and
 * returned by the single interface method below. Records follow one another with no separator and
 * are laid out as fifteen consecutive strings, so anything reading the array must step through it
 * in strides of fifteen. The first run of records is roughly alphabetical, with descriptions,
 * categories and "true" in the ninth string. A second run follows with empty descriptions and
 * "false" in that position. There is no shared state and no required call order, because the
 * method builds the same array from constants on every call.
 */
package ZendeZo;

/**
 * Package-private implementation of ConnectionPropertyProvider that declares no fields, so every
 * instance returns identical content and no setup is needed before calling it.
 */
class TwitterPropertyMetadata implements ConnectionPropertyProvider {

  /**
   * Records are positional, so field j of record k sits at index 15*k + j. For example, the second
   * record starts at 15, which makes index 16 its display name "Auth Key". Adding or removing a
   * single string anywhere shifts every later record out of step. Descriptions split across lines
   * with + are compile-time constant expressions that Java folds into one literal, so splitting
   * them adds no array elements. The array expression is evaluated on each call and yields a new
   * array each time, so a caller that writes into the result does not change what the next call
   * returns.
   */
  @Override
  public String[] getPropertyMetadata() {
    // Positions within a record, counting from zero: 0 name, 1 display name with spaces, 2 type, 3
    // default, 4 a comma list of choices holding the default (FirewallType: NONE within
    // NONE,TUNNEL,SOCKS4,SOCKS5), 5 description, 7 category, whose number in 11 stays fixed per
    // category (OAuth 10, Firewall 25, Proxy 26, Caching 40, mostly 99 when uncategorized), 9
    // SENSITIVE or PASSWORD markers, 10 a rank within the category (Firewall Type 1, Server 2,
    // Port 3, User 4, Password 5, unlike array order), 12 conditions such as
    // FirewallServer=NotEmpty, and 14 space-separated flags like OAUTHFIELD CATORDINAL=1.
    return new String[] {
        "AccountId", "Account Id", "String", "", "", "Identifier of the advertising account. This Id is used to get analytic stats"
            + " for the account that is identified by this Id. " + "The AddAccounts view can be used to list available accounts with "
            + "their specific Ids.", "false",        "Authentication", "true", "", "3", "1",        "",        "",        "",

        "AuthKey", "Auth Key", "String",        "",        "", "The authentication key used to request and obtain the"
            + " OAuth" + " Access Token.",         "false",        "OAuth", "true",        "SENSITIVE",        "32",        "10",
        "OAuthVersion=1.0",        "",        "OAUTHFIELD",

        "AuthToken", "Auth Token", "String",        "",        "",
        "The authentication token used to request and obtain the" + " OAuth " + "Access Token.",
        "false",        "OAuth", "true",        "SENSITIVE",        "31",        "10",        "OAuthVersion=1.0",        "",
        "OAUTHFIELD",

        "AutoCache", "Auto Cache", "boolean", "false", "", "Automatically caches the results of SELECT"
            + " queries into a cache database specified by either CacheLocation or both of CacheConnection"
            + " and CacheProvider .", "false", "Caching", "true", "", "1",        "40",        "",        "",        "",

        "BatchSize", "Batch Size", "int", "0", "", "The maximum size of each batch operation to submit.", "false", "",
        "true", "", "", "99", "", "", "",

        "BrowsableSchemas", "Browsable Schemas", "String", "", "", "This property restricts the schemas reported to a"
            + " subset of the available schemas. " + "For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC.", "false",
        "Schema", "true", "", "2", "35", "", "", "",

        "CacheConnection", "Cache Connection", "String", "", "", "The connection string for the cache database. This "
            + "property is always used in conjunction with CacheProvider . Setting both properties will override the "
            + "value set for CacheLocation for caching data.", "false",        "Caching", "true",        "",        "5",
        "40",        "",        "",        "",

        "CacheDriver", "Cache Driver", "String", "", "", "The database driver to be used to cache data.", "false",
        "Caching", "true", "", "3",        "40",        "",        "",        "",

        "CacheLocation", "Cache Location", "String", "%APPDATA%\\CData\\Twitter Data Provider", "",
        "Specifies the path to the cache when caching to a file.",
        "false", "Caching", "true",        "", "10",
        "40", "",        "",        "FOLDERSELECTOR",

        "CacheMetadata", "Cache Metadata", "boolean", "false", "", "This property determines whether or not to "
            + "cache the table metadata to a file store.", "false", "Caching", "true", "", "20", "40", "", "", "",

        "CacheTolerance", "Cache Tolerance", "int", "600", "", "The tolerance for stale data in the cache specified in"
            + " seconds when using AutoCache .", "false", "Caching", "true", "", "15", "40", "", "", "",

        "CallbackURL", "Callback URL", "String", "", "", "The OAuth callback URL to return to when authenticating. This "
            + "value must match the callback URL you specify in your app" + " settings.", "false", "OAuth", "true", "", "15",
        "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "CATORDINAL=1",

        "ConnectionLifeTime", "Connection Life Time", "int", "0", "",
        "The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed.",
        "false", "", "true", "", "", "99", "UseConnectionPooling=true", "", "",

        "ConnectOnOpen", "Connect On Open", "boolean", "false", "", "This property species whether to connect to the"
            + " Twitter " + "when the connection is opened.", "false", "", "true", "", "", "99", "", "", "",

        "FirewallPassword", "Firewall Password", "String", "",        "",
        "A password used to authenticate to a proxy-based firewall.", "false",
        "Firewall", "true",        "PASSWORD",        "5",        "25",
        "FirewallServer=NotEmpty", "", "",

        "FirewallPort", "Firewall Port", "int", "0", "", "The TCP port for a proxy-based firewall.", "false", "Firewall", "true", "", "3",
        "25",        "FirewallServer=NotEmpty", "", "",

        "FirewallServer", "Firewall Server", "String", "",        "",
        "The name or IP address of a proxy-based firewall.", "false", "Firewall", "true",        "", "2",
        "25", "FirewallType=TUNNEL,SOCKS4,SOCKS5",        "",        "",

        "FirewallType", "Firewall Type", "String", "NONE", "NONE,TUNNEL,SOCKS4,SOCKS5",
        "The protocol used by a proxy-based firewall.", "false",
        "Firewall", "true",        "", "1",
        "25", "",        "",        "",

        "FirewallUser", "Firewall User", "String", "",        "",
        "The user name to use to authenticate with a proxy-based firewall.", "false", "Firewall", "true", "", "4",
        "25", "FirewallServer=NotEmpty", "", "",

        "InitiateOAuth", "Initiate OAuth", "String", "OFF", "OFF,GETANDREFRESH,REFRESH",
        "Set this property to initiate the process to obtain or refresh the OAuth access token when you connect.", "false", "OAuth", "true", "", "1",
        "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "CATORDINAL=1 ASTERIABASIC",

        "IsPremiumTwitter", "Is Premium Twitter", "boolean", "false", "", "When " + "true, "
        + "enables access to the Premium Search API. This is false by default.", "false",
        "", "true", "", "",
        "99", "", "", "",

        "Location", "Location", "String", "%APPDATA%\\CData\\Twitter Data Provider\\Schema", "", "A path to the "
            + "directory that contains the schema files defining tables, views, and stored procedures.",
        "false", "Schema", "true", "", "1",
        "35", "", "", "DEFAULT FOLDERSELECTOR",

        "Logfile", "Logfile", "String", "", "", "A filepath which designates the name and location of the log file.", "false",
        "Logging", "true", "", "1",        "30", "", "", "FILESELECTOR",

        "LogModules", "Log Modules", "String", "", "", "Core modules" + " to be included in the log file.", "false", "Logging", "true", "", "6", "30",
        "", "", "",

        "MaxLogFileCount", "Max Log File Count", "int", "-1", "", "A string specifying the maximum file count of log"
            + " files.", "false", "Logging", "true", "", "11",
        "30",        "Logfile=NotEmpty", "", "",

        "MaxLogFileSize", "Max Log File Size", "String", "100MB", "", "A string specifying the maximum size in bytes"
            + " for a log file (for example, 10 MB).", "false", "Logging", "true", "", "10",
        "30", "Logfile=NotEmpty", "", "",

        "MaxRateLimitDelay", "Max Rate Limit Delay", "String", "60", "",
        "The maximum amount of time to delay (in seconds) before submitting a request if it would be rate limited.", "false", "", "true",
        "", "", "99", "", "", "",

        "MaxRows", "Max Rows", "int", "-1", "", "Limits the number of rows returned "
            + "rows when no aggregation or group by is used in the query. This helps avoid performance issues at design time.", "false", "", "true", "", "", "99", "", "", "",

        "OAuthAccessToken", "OAuth Access Token", "String", "",        "",
        "The access token for connecting using OAuth.", "false", "OAuth", "true", "SENSITIVE", "5", "10",        "InitiateOAuth=REFRESH,OFF", "true", "OAUTHREQ CATORDINAL=1",

        "OAuthAccessTokenSecret", "OAuth Access Token Secret", "String", "",        "", "The OAuth access token secret for connecting using OAuth.", "false",
        "OAuth", "true",        "SENSITIVE",        "6",        "10", "InitiateOAuth=REFRESH,OFF", "true", "OAUTHREQ CATORDINAL=1",

        "OAuthClientId", "OAuth Client Id", "String", "",        "",
        "The client ID assigned when you register your application with an OAuth authorization server.", "true", "OAuth", "true",        "",        "3",
        "10",        "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "OAUTHFIELD CATORDINAL=1 ASTERIABASIC",

        "OAuthClientSecret", "OAuth Client Secret", "String", "",        "", "The client secret assigned when you register your application with an OAuth "
            + "authorization server.", "true", "OAuth", "true",        "SENSITIVE",        "4",
        "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "OAUTHFIELD CATORDINAL=1 ASTERIABASIC",

        "OAuthSettingsLocation", "OAuth Settings Location", "String", "%APPDATA%\\CData\\Twitter Data Provider\\OAuthSettings.txt", "", "The location of the "
            + "settings file where OAuth values are saved when InitiateOAuth is set to GETANDREFRESH or REFRESH. "
            + "Alternatively, this can be held in memory by specifying a value starting with memory://.", "false", "OAuth",
        "true",        "", "10",        "10",        "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "CATORDINAL=1 ASTERIABASIC "
        + "FILESELECTOR",

        "OAuthVerifier", "OAuth Verifier", "String", "",        "",
        "The verifier code returned from the OAuth authorization URL.", "false",        "OAuth",        "true",        "SENSITIVE",         "30",        "10",
        "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "CATORDINAL=1",

        "Offline", "Offline", "boolean", "false", "", "Use offline mode to get the data from the cache instead of the live source.", "false", "Caching", "true", "", "16", "40", "", "", "",

        "Other", "Other", "String", "", "",
        "These hidden properties are used only in specific use cases.", "false", "", "true", "", "", "99", "", "", "",

        "PoolIdleTimeout", "Pool Idle Timeout", "int", "60", "", "The allowed idle time for a connection before it is closed.", "false", "", "true", "", "", "99", "UseConnectionPooling=true", "", "",

        "PoolMaxSize", "Pool Max Size", "int", "100", "", "The maximum connections in the pool.", "false", "", "true", "", "", "99", "UseConnectionPooling=true", "", "",

        "PoolMinSize", "Pool Min Size", "int", "1", "", "The minimum number of connections in the pool.", "false", "", "true", "", "", "99", "UseConnectionPooling=true", "", "",

        "PoolWaitTime", "Pool Wait Time", "int", "60", "", "The max seconds to wait for an available connection.", "false", "", "true", "", "", "99", "UseConnectionPooling=true", "", "",

        "ProxyAuthScheme", "Proxy Auth Scheme", "String", "BASIC", "BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY", "The authentication "
            + "type to use to authenticate to the " + "ProxyServer proxy.", "false", "Proxy", "true", "", "4", "26", "ProxyAutoDetect=false", "", "",

        "ProxyAutoDetect", "Proxy Auto Detect", "boolean", "False", "", "This indicates whether to use the system proxy settings or not. This takes precedence "
            + "over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE "
            + "in order use custom proxy settings.",  "false", "Proxy", "true", "",        "1",        "26", "",        "",        "",

        "ProxyExceptions", "Proxy Exceptions", "String", "", "", "A semicolon separated list of "
            + "destination hostnames or IPs that are exempt from connecting through the " + "ProxyServer .", "false", "Proxy", "true", "", "10", "26", "ProxyServer=NotEmpty", "", "",

        "ProxyPassword", "Proxy Password", "String", "",        "",
        "A password to be used to authenticate to the " + "ProxyServer proxy.", "false", "Proxy", "true",
        "PASSWORD",        "6",        "26", "ProxyAuthScheme=BASIC,DIGEST,NEGOTIATE,NTLM,PROPRIETARY",        "",        "",

        "ProxyPort", "Proxy Port", "int", "80", "", "The TCP port the " + "ProxyServer proxy is running on.", "false",
        "Proxy", "true", "", "3",        "26", "ProxyServer=NotEmpty", "", "",

        "ProxyServer", "Proxy Server", "String", "",        "",
        "The hostname or IP address of a proxy to route HTTP traffic through.", "false", "Proxy", "true", "", "2", "26", "ProxyAutoDetect=false", "", "",

        "ProxySSLType", "Proxy SSL Type", "String", "AUTO", "AUTO,ALWAYS,NEVER,TUNNEL", "The SSL type to use when connecting to the "
            + "ProxyServer proxy.", "false", "Proxy", "true", "", "7",
        "26", "ProxyServer=NotEmpty", "", "",

        "ProxyUser", "Proxy User", "String", "",        "",
        "A user name to be used to authenticate to the " + "ProxyServer proxy.", "false", "Proxy", "true", "",        "5",
        "26", "ProxyAuthScheme=BASIC,DIGEST,NEGOTIATE,NTLM,PROPRIETARY", "", "",

        "PseudoColumns", "Pseudo Columns", "String", "", "", "This property indicates whether or not to include pseudo columns as"
            + " columns to the table.", "false", "", "true", "", "", "99", "", "", "",

        "Readonly", "Readonly", "boolean", "false", "", "You can use this property to "
            + "enforce read-only access to Twitter from the provider.", "false", "", "true", "", "", "99", "", "", "",

        "RTK", "RTK", "String", "", "", "The runtime key used for licensing.", "false", "", "true", "", "", "99", "", "", "",

        "SearchTerms", "Search Terms", "String", "", "", "Default SearchTerms "
            + "if none are specified. Used for some tables such as Tweets where SearchTerms may be specified.", "false", "", "true", "", "", "99", "", "", "",

        "SSLServerCert", "SSL Server Cert", "String", "",        "",
        "The certificate to be accepted from the server when connecting using TLS/SSL.", "false", "SSL", "true", "", "11", "20",        "",        "",        "MULTILINE",

        "StreamPageSize", "Stream Page Size", "String", "50", "", "The number of results to return per page of data retrieved from the Twitter stream.", "false", "", "true", "", "", "99", "", "", "",

        "StreamReadDuration", "Stream Read Duration", "int", "0", "", "This property represents the maximum time to read streaming data, in seconds.", "false", "", "true", "", "", "99", "", "", "",

        "StreamTimeout", "Stream Timeout", "String", "0", "", "The maximum number of seconds to continue waiting for results while streaming. When this value is reached and no tweets are returned, then the connection will be closed.", "false", "", "true", "", "", "99", "", "", "",

        "SupportEnhancedSQL", "Support Enhanced SQL", "boolean", "true", "", "This property enhances SQL functionality beyond what can be supported "
            + "through the API directly, by enabling in-memory client-side processing.", "false", "", "true", "", "", "99", "", "", "",

        "Tables", "Tables", "String", "", "", "This property restricts the tables reported to a subset of"
            + " the available tables. For example, Tables=TableA,TableB,TableC.", "false", "Schema", "true", "", "3",
        "35", "", "", "",

        "Timeout", "Timeout", "int", "60", "", "The value in seconds until the timeout error is thrown, canceling the operation.", "false", "", "true", "", "", "99", "", "", "ASTERIABASIC",

        "UseAppOnlyAuthentication", "Use App Only Authentication", "boolean", "False", "", "A boolean that "
            + "indicates whether or not you would like to use app-only authentication.", "false", "Authentication",
        "true", "", "4", "1", "", "", "",

        "UseConnectionPooling", "Use Connection Pooling", "boolean", "False", "", "This property enables connection pooling.", "false", "", "true", "", "", "99", "", "", "ASTERIABASIC",

        "Verbosity", "Verbosity", "String", "1", "", "The verbosity level that determines the amount of detail "
            + "included in the log file.", "false", "Logging",        "true",        "", "5",
        "30", "", "", "",

        "Views", "Views", "String", "", "", "Restricts the views reported to a subset "
            + "of the available tables. For example, Views=ViewA,ViewB,ViewC.", "false", "Schema", "true", "", "4",
        "35", "", "", "",

        "AllowLoadLocalInfile", "Allow Load Local Infile", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "AllowLocalInfile", "Allow Local Infile", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "AllowReadOnlyColumnsInUpdate", "Allow Read Only Columns In Update", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "",

        "BooleanAsBit", "Boolean As Bit", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "",

        "BooleanColumnSize", "Boolean Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "CacheCommandTimeout", "Cache Command Timeout", "String", "300", "", "", "false", "Caching", "false", "", "50",        "40", "", "", "",

        "CacheOptions", "Cache Options", "String", "", "", "", "false", "Caching", "false", "", "53",        "40", "", "", "",

        "CacheSchema", "Cache Schema", "String", "", "", "", "false", "Caching", "false", "", "25",        "40", "", "", "",

        "CacheStatusConnection", "Cache Status Connection", "String", "", "", "", "false", "Caching", "false", "", "54",        "40", "", "", "",

        "CacheStatusProvider", "Cache Status Provider", "String", "", "", "", "false", "Caching", "false", "", "55",        "40", "", "", "",

        "CacheTransactionSize", "Cache Transaction Size", "String", "", "", "", "false", "Caching", "false", "", "56",  "40", "", "", "",

        "Charset", "Charset", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "CheckPromptMode", "Check Prompt Mode", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "",

        "Class", "Class", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "ClientCulture", "Client Culture", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "ConnectTimeout", "Connect Timeout", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "ContentBidiFormatStr", "Content Bidi Format Str", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "ConvertDatetimeToGMT", "Convert Datetime To GMT", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "Culture", "Culture", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",
        "Database", "Database", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "DateStringFormat", "Date String Format", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "DateTimeStringFormat", "Date Time String Format", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "DbTable", "Db Table", "String", "", "", "", "false", "Spark", "false", "", "1", "51", "", "", "",

        "DefaultColumnSize", "Default Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "DefaultDecimalPrecision", "Default Decimal Precision", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "DefaultDecimalScale", "Default Decimal Scale", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "DefaultTimestampScale", "Default Timestamp Scale", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "DisableTelemetry", "Disable Telemetry", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "Driver", "Driver", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "EmptyDateValue", "Empty Date Value", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "EnabledScriptTypes", "Enabled Script Types", "String", "", "", "", "false", "", "false", "", "", "99", "", "", "",

        "EnableLooseCriteriaEvaluation", "Enable Loose Criteria Evaluation", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "",

        "EnableMultipeSyncs", "Enable Multipe Syncs", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "",

        "EnablePowerBICriteriaModifier", "Enable Power BI Criteria Modifier", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "",

        "EncAlgo", "Enc Algo", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "EncIV", "Enc IV", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "EncKey", "Enc Key", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "EncKeyLen", "Enc Key Len", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "ExcludeEmbeddedSchemas", "Exclude Embedded Schemas", "String", "False", "", "", "false", "", "false", "", "", "", "", "", "",

        "ExecuteStoredProcForSchema", "Execute Stored Proc For Schema", "String", "True", "", "", "false", "", "false", "", "", "", "", "", "",

        "HideConnectionStringInLog", "Hide Connection String In Log", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "",

        "HideProperties", "Hide Properties", "String", "", "", "", "false", "", "false", "", "", "99", "", "", "",

        "IgnoreTypeErrors", "Ignore Type Errors", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "IgnoreTypes", "Ignore Types", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "IncludeSynonyms", "Include Synonyms", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "Jar", "Jar", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "JdbcDriverClassName", "Jdbc Driver Class Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "JdbcURL", "Jdbc URL", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "LogPrefix", "Log Prefix", "String", "", "", "", "false", "Logging", "false", "", "20",        "30", "", "", "",

        "MaxKeyColumnSize", "Max Key Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "MaxPrecision", "Max Precision", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "MaxThreads", "Max Threads", "String", "5", "", "", "false", "", "false", "", "", "", "", "", "",

        "MetadataBidiFormatStr", "Metadata Bidi Format Str", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "MinimumDateTime", "Minimum Date Time", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "OAuthEncryptKey", "OAuth Encrypt Key", "String", "", "", "", "false", "OAuth", "false", "SENSITIVE", "60", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "",

        "OdaDriverClass", "Oda Driver Class", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "OdaJndiName", "Oda Jndi Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "OdaPassword", "Oda Password", "String", "", "", "", "false", "", "false", "PASSWORD", "", "", "", "", "",

        "OdaPropertyConfigId", "Oda Property Config Id", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "OdaURL", "Oda URL", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "OdaUser", "Oda User", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "OEMKey", "OEM Key", "String", "", "", "", "false", "", "false", "SENSITIVE", "", "", "", "", "",

        "Password", "Password", "String", "", "", "", "false", "", "false", "PASSWORD", "", "", "", "", "",

        "PLI", "PLI", "String", "", "", "", "false", "", "false", "SENSITIVE", "", "", "", "", "",

        "PreferredDateFormats", "Preferred Date Formats", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "PreloadDataLocation", "Preload Data Location", "String", "", "", "", "false", "", "false", "", "", "", "", "", "FILESELECTOR",

        "Prompt", "Prompt", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "ProviderPermissions", "Provider Permissions", "String", "All", "", "", "false", "", "false", "", "", "", "", "", "",

        "PWD", "PWD", "String", "", "", "", "false", "", "false", "PASSWORD", "", "", "", "", "",

        "Query", "Query", "String", "", "", "", "false", "Spark", "false", "", "2", "51", "", "", "",

        "QueryCache", "Query Cache", "String", "", "", "", "false", "Caching", "false", "", "57",        "40", "", "", "",

        "RemarksReporting", "Remarks Reporting", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "ReplaceInvalidDatesWithNull", "Replace Invalid Dates With Null", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "",

        "ReplaceInvalidTypesWithNull", "Replace Invalid Types With Null", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "",

        "ReplicateIgnoreDeletedErrors", "Replicate Ignore Deleted Errors", "boolean", "false", "", "", "false", "Caching", "false", "", "58",        "40", "", "", "",

        "ReplicateInterval", "Replicate Interval", "String", "", "", "", "false", "Caching", "false", "", "59",        "40", "", "", "",

        "ReplicateStartDate", "Replicate Start Date", "String", "", "", "", "false", "Caching", "false", "", "60",        "40", "", "", "",

        "ReturnCatalog", "Return Catalog", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "ReturnSchema", "Return Schema", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "ReturnViewsAsTables", "Return Views As Tables", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "SchemaCacheDuration", "Schema Cache Duration", "String", "3600", "", "", "false", "", "false", "", "", "", "", "", "",

        "SelectMethod", "Select Method", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "SetBigStringTryClob", "Set Big String Try Clob", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "",
        "SSLCert", "SSL Cert", "String", "", "", "", "false", "", "false", "", "", "", "", "", "MULTILINE",
        "State", "State", "String", "", "", "", "false", "OAuth", "false", "", "7", "10", "", "", "",

        "SupportAccessLinkedMode", "Support Access Linked Mode", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "",

        "SupportNativeDataType", "Support Native Data Type", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "",

        "SupportsCatalogsInTableDefinitions", "Supports Catalogs In Table Definitions", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "",

        "SupportsSchemasInTableDefinitions", "Supports Schemas In Table Definitions", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "",

        "ThrowsKeyNotFound", "Throws Key Not Found", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "TimeStringFormat", "Time String Format", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "TransactionAsBatch", "Transaction As Batch", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "",

        "UID", "UID", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "URL", "URL", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "UseCacheInAccessLinkedMode", "Use Cache In Access Linked Mode", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "UseInternalSecurityAPI", "Use Internal Security API", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "User", "User", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "UserDefinedViews", "User Defined Views", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "Username", "Username", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "UserViewsSchemaName", "User Views Schema Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

        "ValidateStoredProcedureParameters", "Validate Stored Procedure Parameters", "String", "False", "", "", "false", "", "false", "", "", "", "", "", ""
    };
  }

}
