/*
 * Runs SQL statements against the Twitter tables through the program's own parse-and-run path and
 * checks the rows that come back from a local TwitterStandIn server. The server is filled once per
 * class with three users, follow links, tweets, a retweet, a favorite, a list, a direct message
 * and trends. Each test builds a DbSession from property pairs, and query parses the SQL with
 * SqlStatement and runs it on a new RssBusContext. Rate limits are reset before every test. The
 * static helpers session, alice, query, column, assertFails and startStandIn are also used by
 * TwitterWriteTest, which starts its own server.
 */
package ZendeZo;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Twitter tables as the program queries them: a statement parsed by SqlStatement, its script
 * run by RssBusContext.runStatement on a session with OAuth properties, against the stand-in.
 */
public class TwitterQueryTest {

    /**
     * Shared by every test in the class: created in startApi and stopped in stopApi.
     */
    private static TwitterStandIn api;
    /** Longer than 140 characters, so a retweet's text is cut. */
    private static final String HELLO = "Hello #java world, " + "la ".repeat(45);
    /**
     * Ids the server assigns as the tweets are added below. The expected lists use them newest
     * first: retweet, streams, coffee, hello.
     */
    private static long hello, coffee, streams, retweet;

    @BeforeClass
    public static void startApi() throws Exception {
        // startStandIn also sets the twitter.baseurl system property, so this must run before any
        // query.
        api = startStandIn();
        // The bearer token that sessions with UseAppOnlyAuthentication send as their
        // OAuthAccessToken.
        api.addBearerToken("app-token");
        // The arguments are (follower, followed): bob and carol follow alice, and alice follows
        // only bob. That is why carol's tweet never appears on alice's home timeline.
        api.follow(2, 1);
        api.follow(3, 1);
        api.follow(1, 2);
        hello = api.addTweet(1, HELLO).getLong("id");
        // The earlier created_at set on the returned tweet is what lets the Created_At comparison
        // pick out coffee alone.
        coffee = api.addTweet(2, "Coffee with @alice").put("created_at", "Wed Jan 01 10:00:00 +0000 2025").getLong("id");
        api.addTweet(3, "carol talks java");
        streams = api.addTweet(2, "bob on java streams").getLong("id");
        // Bob retweets hello last, so the retweet is the newest tweet and heads every newest-first
        // list. It matches 'java' through the retweeted text.
        retweet = api.addRetweet(2, hello).getLong("id");
        api.favorite(1, streams);
        // List 500 is owned by alice, has bob and carol as members and bob as subscriber. The
        // Lists, ListMembers and ListSubscribers checks read these values back.
        api.addList(500, 1, "Friends");
        api.addListMember(500, 2);
        api.addListMember(500, 3);
        api.addListSubscriber(500, 2);
        api.addDirectMessage(2, 1, "hi alice");
        // Two trend places with coordinates. Trends must choose New York over London by distance,
        // so its two topics come back and London's "#tea" does not.
        api.addTrendLocation(2459115, "New York", "United States", "US", 40.71, -74.0);
        api.addTrend(2459115, "#java");
        api.addTrend(2459115, "Coffee");
        api.addTrendLocation(44418, "London", "United Kingdom", "GB", 51.5, -0.12);
        api.addTrend(44418, "#tea");
    }

    /** The stand-in on a free port, with the program pointed at it: alice and bob (with tokens) and carol (none). */
    static TwitterStandIn startStandIn() throws Exception {
        TwitterStandIn api = TwitterStandIn.start(0);
        // The program reads this property to find the server; it is set before any session is
        // made.
        System.setProperty("twitter.baseurl", api.getBaseUrl());
        api.addUser(1, "alice", "Alice A", "alice-token", "alice-secret");
        api.addUser(2, "bob", "Bob B", "bob-token", "bob-secret");
        // Carol has no access token here, so no session can act as her until the OAuth flow in
        // TwitterWriteTest issues one.
        api.addUser(3, "carol", "Carol C", null, null);
        return api;
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    @Before
    public void resetLimits() {
        api.resetRateLimits();
    }

    /**
     * Properties are given as alternating name and value, so session("A", "1", "B", "2") sets A=1
     * and B=2. An odd count overruns the array on the last name, and no arguments gives a session
     * with no credentials.
     */
    static DbSession session(String... properties) {
        Properties props = new Properties();
        for (int i = 0; i < properties.length; i += 2) {
            props.setProperty(properties[i], properties[i + 1]);
        }
        return new DbSession(props);
    }

    static DbSession alice() {
        return session("OAuthAccessToken", "alice-token", "OAuthAccessTokenSecret", "alice-secret");
    }

    /**
     * A new RssBusContext per call, so queries share nothing but what the session holds.
     */
    static Vector<RssBusData> query(DbSession session, String sql) throws Exception {
        return new RssBusContext(session).runStatement(SqlStatement.parse(sql));
    }

    /** The values of the column in each row. */
    static List<String> column(Vector<RssBusData> rows, String name) {
        List<String> values = new ArrayList<String>();
        for (RssBusData row : rows) {
            values.add(row.getValue(name));
        }
        return values;
    }

    /**
     * Expected ids as decimal text, to compare with the string values of the ID column.
     */
    private static List<String> ids(long... ids) {
        List<String> text = new ArrayList<String>();
        for (long id : ids) {
            text.add(Long.toString(id));
        }
        return text;
    }

    /**
     * fail throws an AssertionError, which is not an Exception, so a query that succeeds is not
     * swallowed by the catch and the test fails. Any other exception passes only if its message
     * matches exactly.
     */
    static void assertFails(String message, DbSession session, String sql) {
        try {
            query(session, sql);
            fail("expected: " + message);
        } catch (Exception e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void tweetsBySearchTermsByIdNewerThanAnIdAndTheHomeTimeline() throws Exception {
        // Four tweets contain 'java': hello, carol's, streams and the retweet. Search results come
        // newest first, so LIMIT 2 keeps the retweet and streams.
        Vector<RssBusData> found = query(alice(), "SELECT * FROM Tweets WHERE SearchTerms = 'java' LIMIT 2");
        assertEquals(ids(retweet, streams), column(found, "ID"));
        assertEquals("bob on java streams", found.get(1).getValue("Text"));
        assertEquals("bob", found.get(1).getValue("From_User_Screen_Name"));
        assertEquals("java", found.get(1).getValue("SearchTerms"));
        assertTrue(found.get(1).getValue("Created_At").matches("\\w{3} \\w{3} \\d\\d \\d\\d:\\d\\d:\\d\\d \\+0000 \\d{4}"));
        // the stand-in cuts a retweet's text at 140 characters; the row has the whole retweeted text
        assertEquals("RT @alice: " + HELLO, found.get(0).getValue("Text"));
        assertEquals(Long.toString(hello), found.get(0).getValue("Retweeted_Status_Id"));

        // With Include_Entities the Hashtags column holds the entity as XML, with the start and
        // end indices of "#java" inside HELLO.
        Vector<RssBusData> one = query(alice(), "SELECT * FROM Tweets WHERE ID = '" + hello + "' AND Include_Entities = 'true'");
        assertEquals(List.of(HELLO), column(one, "Text"));
        assertEquals("<hashtags><indices>6</indices><indices>11</indices><text>java</text></hashtags>", one.get(0).getValue("Hashtags"));

        // With no search terms this reads alice's home timeline after coffee. Carol's tweet is
        // newer than coffee but is absent because alice does not follow her.
        assertEquals(ids(retweet, streams), column(query(alice(), "SELECT * FROM Tweets WHERE ID > '" + coffee + "'"), "ID"));
        // alice and whom she follows (bob), newest first; carol's tweet is not on it
        assertEquals(ids(retweet, streams, coffee, hello), column(query(alice(), "SELECT * FROM Tweets"), "ID"));
        // Premium search (EnvType defaults to 30day); with DevEnvironment only the reflected columns are filled
        DbSession premium = session("OAuthAccessToken", "alice-token", "OAuthAccessTokenSecret", "alice-secret", "IsPremiumTwitter", "true");
        // The same four matching tweets come back, and only the reflected SearchTerms column is
        // compared.
        assertEquals(List.of("java", "java", "java", "java"),
                column(query(premium, "SELECT * FROM Tweets WHERE SearchTerms = 'java' AND DevEnvironment = 'dev'"), "SearchTerms"));
    }

    @Test
    public void enhancedSqlGivesTheRowsThatMeetTheWhereInOrderUpToTheLimit() throws Exception {
        assertEquals(ids(coffee), column(query(alice(), "SELECT * FROM Tweets WHERE Text = 'Coffee with @alice'"), "ID"));
        // The expected coffee, hello order shows a case-sensitive sort: "Coffee" and "Hello" sort
        // before "RT @alice" and "bob".
        assertEquals(ids(coffee, hello), column(query(alice(), "SELECT * FROM Tweets ORDER BY Text LIMIT 2"), "ID"));
        // coffee was made in 2025, the others now: datetimes compare in time order, not as text
        assertEquals(ids(coffee), column(query(alice(), "SELECT * FROM Tweets WHERE Created_At < '2026-01-01'"), "ID"));
        // The range runs from coffee up to, but not including, the retweet. Of the timeline tweets
        // only streams and coffee fall in it, and they come newest first.
        assertEquals(ids(streams, coffee), column(query(alice(), "SELECT * FROM Tweets WHERE ID >= '" + coffee + "' AND ID < '" + retweet + "'"), "ID"));
        assertEquals(ids(streams, coffee), column(query(alice(), "SELECT * FROM Tweets WHERE ID > '" + hello + "' AND ID <= '" + streams + "'"), "ID"));
        // OR joins the two single-id matches, and the result keeps newest-first order.
        assertEquals(ids(retweet, hello), column(query(alice(), "SELECT * FROM Tweets WHERE ID = '" + hello + "' OR ID = '" + retweet + "'"), "ID"));
        // without enhanced SQL the rows stand as the API gave them
        DbSession plain = session("OAuthAccessToken", "alice-token", "OAuthAccessTokenSecret", "alice-secret", "SupportEnhancedSQL", "false");
        // The WHERE on Text and the ORDER BY are both ignored, and all four timeline rows come
        // back in API order.
        assertEquals(ids(retweet, streams, coffee, hello), column(query(plain, "SELECT * FROM Tweets WHERE Text = 'Coffee with @alice' ORDER BY Text"), "ID"));
    }

    @Test
    public void usersByScreenNameAndBySearchWithAppOnlyAuthentication() throws Exception {
        Vector<RssBusData> bob = query(alice(), "SELECT * FROM Users WHERE Screen_Name = 'bob'");
        assertEquals(List.of("2"), column(bob, "ID"));
        assertEquals("Bob B", bob.get(0).getValue("Name"));
        // Bob posted three tweets: coffee, streams and the retweet.
        assertEquals("3", bob.get(0).getValue("Statuses_Count"));
        DbSession app = session("UseAppOnlyAuthentication", "true", "OAuthAccessToken", "app-token");
        // The letter 'o' matches "bob" and "carol" but not "alice" or "Alice A", so two users are
        // found. Each row reflects the search term.
        Vector<RssBusData> found = query(app, "SELECT * FROM Users WHERE SearchTerms = 'o'");
        assertEquals(List.of("bob", "carol"), column(found, "Screen_Name"));
        assertEquals(List.of("o", "o"), column(found, "SearchTerms"));
        // the connection's SearchTerms serve a query without a user filter, and give way to one
        DbSession terms = session("OAuthAccessToken", "alice-token", "OAuthAccessTokenSecret", "alice-secret", "SearchTerms", "o", "SupportEnhancedSQL", "false");
        // With no user filter, the connection-level SearchTerms drive a user search. The explicit
        // Screen_Name filter on the next line replaces that search.
        assertEquals(List.of("bob", "carol"), column(query(terms, "SELECT * FROM Users"), "Screen_Name"));
        assertEquals(List.of("bob"), column(query(terms, "SELECT * FROM Users WHERE Screen_Name = 'bob'"), "Screen_Name"));
    }

    @Test
    public void followersAndFollowingOfAUser() throws Exception {
        Vector<RssBusData> followers = query(alice(), "SELECT * FROM Followers WHERE Followers_Of_Screen_Name = 'alice'");
        // Carol followed alice after bob did, and the most recent follower comes first.
        assertEquals(List.of("carol", "bob"), column(followers, "Screen_Name"));
        assertEquals(List.of("alice", "alice"), column(followers, "Followers_Of_Screen_Name"));
        // With LookUpUsers false only follower ids are fetched, so profile columns such as
        // Screen_Name stay null.
        Vector<RssBusData> ids = query(alice(), "SELECT * FROM Followers WHERE Followers_Of_User_Id = '1' AND LookUpUsers = 'false'");
        assertEquals(List.of("3", "2"), column(ids, "ID"));
        assertNull(ids.get(0).getValue("Screen_Name"));
        // With no filter, Following lists whom the session's user, alice, follows.
        assertEquals(List.of("bob"), column(query(alice(), "SELECT * FROM Following"), "Screen_Name"));
    }

    @Test
    public void favoritesMentionsAndRetweetsOfTheUser() throws Exception {
        Vector<RssBusData> favorites = query(alice(), "SELECT * FROM Favorites");
        assertEquals(ids(streams), column(favorites, "ID"));
        assertEquals("bob", favorites.get(0).getValue("From_User"));
        Vector<RssBusData> mentions = query(alice(), "SELECT * FROM Mentions");
        // Coffee names @alice, and the retweet's text starts "RT @alice:", so both count as
        // mentions.
        assertEquals(ids(retweet, coffee), column(mentions, "ID"));
        assertEquals(List.of("bob", "bob"), column(mentions, "User_Screen_Name"));
        // Without an ID, Retweets gives alice's tweets that others retweeted. With an ID, it gives
        // the retweets of that tweet.
        assertEquals(ids(hello), column(query(alice(), "SELECT * FROM Retweets"), "ID"));
        assertEquals(ids(retweet), column(query(alice(), "SELECT * FROM Retweets WHERE ID = '" + hello + "'"), "ID"));
    }

    @Test
    public void listsTheirMembersAndSubscribers() throws Exception {
        Vector<RssBusData> lists = query(alice(), "SELECT * FROM Lists");
        assertEquals(List.of("500"), column(lists, "ID"));
        assertEquals("alice", lists.get(0).getValue("Owner_Screen_Name"));
        assertEquals("2", lists.get(0).getValue("Member_Count"));
        Vector<RssBusData> members = query(alice(), "SELECT * FROM ListMembers WHERE List_Id = '500'");
        assertEquals(List.of("bob", "carol"), column(members, "Screen_Name"));
        assertEquals(List.of("500", "500"), column(members, "List_Id"));
        assertEquals(List.of("bob"), column(query(alice(), "SELECT * FROM ListSubscribers WHERE List_Id = '500'"), "Screen_Name"));
    }

    @Test
    public void directMessagesAndAccountSettings() throws Exception {
        Vector<RssBusData> messages = query(alice(), "SELECT * FROM DirectMessages");
        assertEquals(List.of("hi alice"), column(messages, "Text"));
        assertEquals("2", messages.get(0).getValue("Sender_Id"));
        assertEquals("1", messages.get(0).getValue("Recipient_ID"));
        Vector<RssBusData> settings = query(alice(), "SELECT * FROM AccountSettings");
        assertEquals(List.of("alice"), column(settings, "Screen_Name"));
        assertEquals("false", settings.get(0).getValue("Sleep_Time_Enabled"));
        assertTrue(settings.get(0).getValue("Trend_Location").contains("<woeid>2459115</woeid>"));
    }

    @Test
    public void trendsOfThePlaceClosestToTheDefaultLatitudeAndLongitude() throws Exception {
        Vector<RssBusData> trends = query(alice(), "SELECT * FROM Trends");
        // These are New York's trends, in the order they were added.
        assertEquals(List.of("#java", "Coffee"), column(trends, "Topic"));
        // Search_Terms is URL-encoded, so '#' becomes %23.
        assertEquals(List.of("%23java", "Coffee"), column(trends, "Search_Terms"));
        assertEquals("2459115", trends.get(0).getValue("WoeId"));
        assertEquals("40.7142", trends.get(0).getValue("Latitude"));
        // The second trend's ID ends in " | 2".
        assertTrue(trends.get(1).getValue("ID").endsWith(" | 2"));
    }

    @Test
    public void sysConnectPassesAKnownTokenOnly() throws Exception {
        // A valid token gives an empty result. An unknown one makes the query throw with the
        // server's error text.
        assertTrue(query(alice(), "SELECT * FROM SYS_CONNECT").isEmpty());
        assertFails("Could not authenticate you.", session("OAuthAccessToken", "nobody", "OAuthAccessTokenSecret", "x"), "SELECT * FROM SYS_CONNECT");
    }

    @Test
    public void errorsTheQueryChecks() throws Exception {
        // A session with no properties has no OAuth credentials, and the program refuses before
        // calling the API.
        assertFails("Authentication is required in all requests to Twitter. Please set the OAuth connection properties.", session(),
                "SELECT * FROM Tweets");
        assertFails("You must specify the SearchTerms, User, or List fields to retrieve Tweets with application-only authentication.",
                session("UseAppOnlyAuthentication", "true", "OAuthAccessToken", "app-token"), "SELECT * FROM Tweets");
        assertFails("The OR operator is not supported unless the SupportEnhancedSql option is enabled.",
                session("OAuthAccessToken", "alice-token", "OAuthAccessTokenSecret", "alice-secret", "SupportEnhancedSQL", "false"),
                "SELECT * FROM Tweets WHERE SearchTerms = 'a' OR SearchTerms = 'b'");
        // Two conditions on ID joined by AND are rejected when one of them is an equality.
        assertFails("Invalid use of AND operator.  An AND cannot be performed on the same column using the specified operators: ID AND ID", alice(),
                "SELECT * FROM Tweets WHERE ID = '1' AND ID > '0'");
    }

    @Test
    public void whereClauseGivesIdRangesAndFlatStreamFilters() throws Exception {
        // The resolver is called directly to show how WHERE clauses become API parameter maps.
        // Ranges use keys such as "id[>=]" by default, while flat filter mode uses plain names and
        // maps BackfillCount to "count".
        ParameterResolver resolver = new ParameterResolver();
        resolver.setEnabled(true);
        Hashtable nested = resolver.getCriteria(SqlStatement.parse("SELECT * FROM Tweets WHERE ID >= 100 AND ID < 200").getStatement(),
                new ParameterMapper(ColumnBuilder.buildColumns(alice(), null, null, "Tweets")));
        assertEquals(Map.of("id[>=]", "100", "id[<]", "200"), nested);
        resolver.setFlatFilterMode(true);
        Hashtable flat = resolver.getCriteria(SqlStatement.parse("SELECT * FROM TweetStream WHERE Track = 'java' AND BackfillCount = 10").getStatement(),
                new ParameterMapper(ColumnBuilder.buildColumns(alice(), null, null, "TweetStream")));
        assertEquals(Map.of("track", "java", "count", "10"), flat);
        assertTrue(resolver.isSupported());
        // A non-equality on Track and an unknown column each leave the resolver reporting the
        // WHERE as unsupported.
        for (String where : new String[] {"Track > 'java'", "Nope = 'x'"}) {
            resolver.getCriteria(SqlStatement.parse("SELECT * FROM TweetStream WHERE " + where).getStatement(),
                    new ParameterMapper(ColumnBuilder.buildColumns(alice(), null, null, "TweetStream")));
            assertFalse(where, resolver.isSupported());
        }
    }
}
