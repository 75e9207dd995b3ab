/*
 * Checks the facts the Twitter driver reports about itself: named info values, its property
 * metadata tables, key lists, supported operations and operators, and the FIPS switch.
 * getDriverInfo is looked up by key in any case and gives null for unknown or null keys. The
 * property checks tie the driver's flat 14-field list to the 15-field record tables, using field 8
 * as the listed flag and field 9 as the sensitivity kind. fipsSetting changes the static
 * DigestConfig.fipsMode, so @After clears it.
 */
package ZendeZo;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class DriverInfoTest {

    @After
    public void fipsOff() {
        DigestConfig.fipsMode = false;
    }

    @Test
    public void driverFacts() {
        // "version" and "VERSION" give the same value, so keys match in any case. "Nope", null,
        // "NodeId" and "SNO" are expected to give null.
        String[][] facts = {{"version", "21.0.7930.0"}, {"VERSION", "21.0.7930.0"}, {"Edition", "JDBC"},
            {"Datasource", "Twitter"}, {"sku", "RTG"}, {"Lang", "en"}, {"AppCfg", "OAUTH_WEB"},
            {"DataSyncVersion", "Standard"}, {"EnterpriseHubVersion", "Standard"}, {"DataSyncCategory", "Source"},
            {"RealDB", "false"}, {"MarketingCategory", "social"}, {"Environment", System.getProperty("java.version")},
            {"DefaultLocation", "%APPDATA%\\Northwind\\Twitter Data Provider\\Schema"},
            {"Nope", null}, {null, null}, {"NodeId", null}, {"License", "No valid license."}, {"SNO", null}};
        for (String[] f : facts) {
            // The key is used as the assertion message, so a failure names the fact that differed.
            assertEquals(f[0], f[1], TwitterDriverInfo.getDriverInfo(f[0]));
        }
        assertTrue(TwitterDriverInfo.getDriverInfo("product").endsWith("JDBC Driver for Twitter 2021"));
        assertTrue(TwitterDriverInfo.getDriverInfo("HelpURL").endsWith("/help/RTG/jdbc/default.htm"));
        assertNotNull(TwitterDriverInfo.getDriverInfo("Location"));
        assertTrue(TwitterDriverInfo.getDriverInfo("Version").contains(TwitterDriverInfo.buildId));
    }

    @Test
    public void propertyList() {
        String[] list = TwitterDriverInfo.getConnectionProperties().getPropertyMetadata();
        // 882 is 63 properties of 14 fields each.
        assertEquals(882, list.length);
        // The driver's 63 keys are the listed ones of the fullest table.
        List<String> keys = new ArrayList<>();
        for (int k = 0; k < 63; k++) {
            // Field 10 of each 14-field entry holds the property key.
            keys.add(list[14 * k + 10]);
        }
        String[] table = new TwitterConnectionSettings().getPropertyMetadata();
        List<String> listed = new ArrayList<>();
        // Each record of the table has 15 fields. Field 0 is the name, and field 8 is "true" when
        // the property is listed.
        for (int i = 0; i < table.length; i += 15) {
            if (table[i + 8].equals("true")) {
                listed.add(table[i]);
            }
        }
        // Both lists are sorted, so only the set of names is compared and not their order.
        keys.sort(null);
        listed.sort(null);
        assertEquals(listed, keys);

        PropertyDescriptor p = TwitterDriverInfo.getPropertyDefinition("initiateoauth");
        assertEquals("InitiateOAuth", p.name);
        assertEquals("OFF", p.defaultValue);
        assertEquals("OFF,GETANDREFRESH,REFRESH", p.choices);
        assertEquals("OAuth", p.category);
        assertNull(TwitterDriverInfo.getPropertyDefinition("NoSuch"));
        // A null name gives null rather than an exception.
        assertNull(TwitterDriverInfo.getPropertyDefinition(null));
    }

    @Test
    public void keyListsAndCapabilities() {
        assertEquals(Arrays.asList("FirewallPassword", "OdaPassword", "Password", "ProxyPassword", "PWD"),
                Arrays.asList(TwitterDriverInfo.getPasswordProperties()));
        assertEquals(9, TwitterDriverInfo.getSensitiveProperties().length);
        assertEquals(Arrays.asList("OAuthAccessToken", "OAuthAccessTokenSecret"),
                Arrays.asList(TwitterDriverInfo.getOAuthSensitiveProperties()));
        assertEquals(0, TwitterDriverInfo.getEmptyProperties().length);
        assertEquals("oauth,transactions,assignedid,limit,select,insert,update,delete,replicate,",
                TwitterDriverInfo.getSupportedOperations());
        assertArrayEquals(new String[] {"=", "AND"}, TwitterDriverInfo.getOperators());
        // The same array comes back on every call, so a caller that writes into it changes what
        // later callers see.
        assertSame(TwitterDriverInfo.getOperators(), TwitterDriverInfo.getOperators());
    }

    @Test
    public void nineTables() {
        ConnectionPropertyProvider[] tables = {new TwitterConnectionProperties(), new TwitterConnectionProperties2(),
            new TwitterConnectionProperties3(), new TwitterConnectionProperties4(), new TwitterConnectionProperties5(),
            new TwitterConnectionSettings(), new TwitterPropertyMetadata(), new ConnectionPropertyList(),
            new ConnectionPropertyMetadata()};
        // The record count of each table in the same order, so table t must have records[t] * 15
        // strings.
        int[] records = {152, 164, 154, 164, 166, 164, 164, 162, 156};
        for (int t = 0; t < tables.length; t++) {
            String[] table = tables[t].getPropertyMetadata();
            assertEquals(records[t] * 15, table.length);
            assertEquals("AccountId", table[0]);
            for (int i = 0; i < table.length; i += 15) {
                // Field 8 may be true, false or empty, and field 9 empty, SENSITIVE or PASSWORD.
                // The record's name is the failure message.
                assertTrue(table[i], table[i + 8].matches("true|false|") && table[i + 9].matches("|SENSITIVE|PASSWORD"));
            }
        }
    }

    @Test
    public void fipsSetting() {
        // After this call MD5 is refused, so in this environment it switches DigestConfig into
        // FIPS mode, while SHA-1 still works.
        TwitterDriverInfo.applyFipsSetting();
        try {
            MessageDigestHelper.digest("md5", "abc".getBytes());
            fail();
        } catch (DigestException e) {
            assertEquals("Hash algorithm \"MD5\" is not supported in FIPS compliance mode.", e.getMessage());
        }
        assertEquals(20, MessageDigestHelper.sha1("abc".getBytes()).length);
    }
}
