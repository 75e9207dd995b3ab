/*
 * Runs writes to the Twitter tables and the Twitter procedures through SqlStatement and
 * RssBusContext against a TwitterStandIn server made by TwitterQueryTest.startStandIn. That gives
 * the same three users but no tweets or follow links, and three places are added for the geo
 * procedures. write runs a statement as alice, requires @affectedrows to be "1" and exactly one
 * row, and returns that row. Other calls reuse TwitterQueryTest's helpers. All tests share one
 * server, and rate limits are reset before each test so the request counts start full.
 */
package ZendeZo;

import static ZendeZo.TwitterQueryTest.alice;
import static ZendeZo.TwitterQueryTest.assertFails;
import static ZendeZo.TwitterQueryTest.column;
import static ZendeZo.TwitterQueryTest.query;
import static ZendeZo.TwitterQueryTest.session;
import static org.junit.Assert.*;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Twitter tables' writes and the Twitter procedures as the program runs them: a statement
 * parsed by SqlStatement, its script run by RssBusContext.runStatement on a session with OAuth
 * properties, against the stand-in.
 */
public class TwitterWriteTest {

    private static TwitterStandIn api;

    @BeforeClass
    public static void startApi() throws Exception {
        // No follow links are made here, so alice's home timeline holds only her own tweets and
        // retweets.
        api = TwitterQueryTest.startStandIn();
        // A neighborhood and a city near one point, plus a distant city, for the distance and
        // granularity checks.
        api.addPlace("soho", "Soho", "Soho, London", "neighborhood", "United Kingdom", "GB", 51.513, -0.136);
        api.addPlace("london", "London", "London, England", "city", "United Kingdom", "GB", 51.5, -0.12);
        api.addPlace("paris", "Paris", "Paris, France", "city", "France", "FR", 48.85, 2.35);
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    @Before
    public void resetLimits() {
        api.resetRateLimits();
    }

    /** Runs a write as alice: the update count the program reports must be 1; gives its one row, with the table's columns. */
    private static RssBusData write(String sql) throws Exception {
        RssBusContext context = new RssBusContext(alice());
        Vector<RssBusData> rows = context.runStatement(SqlStatement.parse(sql));
        // The affected-row count is an attribute on the context after the run, not a row value.
        assertEquals(sql, "1", context.getAttribute("@affectedrows"));
        assertEquals(sql, 1, rows.size());
        return rows.get(0);
    }

    private static File imageFile(int size) throws Exception {
        File png = File.createTempFile("image", ".png");
        png.deleteOnExit();
        // Arrays.copyOf pads the eight-byte PNG signature with zeros up to size. A size below
        // eight would cut the signature.
        byte[] bytes = Arrays.copyOf(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, size);
        Files.write(png.toPath(), bytes);
        return png;
    }

    private static String uploadImage() throws Exception {
        // UploadMedia gives one row, and its MediaId is the new media's id.
        return query(alice(), "EXEC UploadMedia MediaFilePath = '" + imageFile(10).getPath() + "'").get(0).getValue("MediaId");
    }

    @Test
    public void tweetsArePostedWithMediaRetweetedAndDeletedButNotUpdated() throws Exception {
        RssBusData hello = write("INSERT INTO Tweets (Text) VALUES ('hello')");
        assertEquals("hello", hello.getValue("Text"));
        assertEquals("alice", hello.getValue("From_User_Screen_Name"));
        String id = hello.getValue("ID");
        Vector<RssBusData> found = query(alice(), "SELECT * FROM Tweets WHERE ID = '" + id + "'");
        assertEquals(List.of("hello"), column(found, "Text"));

        String media = uploadImage();
        // MediaId attaches media uploaded earlier. The tweet's Media entity then names that id in
        // id_str.
        RssBusData picture = write("INSERT INTO Tweets (Text, MediaId) VALUES ('a picture', '" + media + "')");
        String pictureId = picture.getValue("ID");
        assertTrue(query(alice(), "SELECT * FROM Tweets WHERE ID = '" + pictureId + "' AND Include_Entities = 'true'").get(0).getValue("Media")
                .contains("<id_str>" + media + "</id_str>"));

        File file = imageFile(12);
        // MediaFilePath uploads the file during the insert itself. The next lines recover the id
        // from the Media entity and compare the bytes the server stored.
        String fromFile = write("INSERT INTO Tweets (Text, MediaFilePath) VALUES ('from a file', '" + file.getPath() + "')").getValue("ID");
        String entities = query(alice(), "SELECT * FROM Tweets WHERE ID = '" + fromFile + "' AND Include_Entities = 'true'").get(0).getValue("Media");
        // The greedy leading (?s).* makes the group take the digits of the last id_str element in
        // the text.
        String uploaded = entities.replaceAll("(?s).*<id_str>(\\d+)</id_str>.*", "$1");
        assertArrayEquals(Files.readAllBytes(file.toPath()), api.getMediaBytes(Long.parseLong(uploaded)));

        String bobs = Long.toString(api.addTweet(2, "bob writes").getLong("id"));
        // RetweetId makes the insert a retweet, and the returned row is the retweet with bob's
        // text after "RT @bob:".
        RssBusData retweet = write("INSERT INTO Tweets (RetweetId) VALUES ('" + bobs + "')");
        assertEquals(bobs, retweet.getValue("Retweeted_Status_Id"));
        assertEquals("RT @bob: bob writes", retweet.getValue("Text"));
        // An insert that gives bob's tweet as ID also tries to retweet it, and the server refuses
        // because alice already did.
        assertFails("You have already retweeted this Tweet.", alice(), "INSERT INTO Tweets (ID) VALUES ('" + bobs + "')");

        assertEquals(id, write("DELETE FROM Tweets WHERE ID = '" + id + "'").getValue("ID"));
        // After the delete the timeline holds alice's remaining tweets, newest first. Bob's tweet
        // is absent because alice follows nobody here.
        assertEquals(List.of(retweet.getValue("ID"), fromFile, pictureId), column(query(alice(), "SELECT * FROM Tweets"), "ID"));
        assertFails("You may not delete another user's status.", alice(), "DELETE FROM Tweets WHERE ID = '" + bobs + "'");
        // Tweets cannot be updated; the program rejects the statement with this message.
        assertFails("Updates cannot be performed on tweets.", alice(), "UPDATE Tweets SET Text = 'hi' WHERE ID = '" + pictureId + "'");
    }

    @Test
    public void favoritesAreCreatedAndDestroyed() throws Exception {
        String id = Long.toString(api.addTweet(2, "worth a like").getLong("id"));
        RssBusData liked = write("INSERT INTO Favorites (ID) VALUES ('" + id + "')");
        assertEquals("true", liked.getValue("Favorited"));
        assertEquals("bob", liked.getValue("From_User"));
        assertTrue(column(query(alice(), "SELECT * FROM Favorites"), "ID").contains(id));
        // The row returned by a delete shows Favorited as false.
        assertEquals("false", write("DELETE FROM Favorites WHERE ID = '" + id + "'").getValue("Favorited"));
        assertFalse(column(query(alice(), "SELECT * FROM Favorites"), "ID").contains(id));
    }

    @Test
    public void directMessagesAreSentWithAnAttachmentAndDeleted() throws Exception {
        // Sender_Id 1 is alice, the session's user.
        RssBusData sent = write("INSERT INTO DirectMessages (Recipient_ID, Text) VALUES ('2', 'hi bob')");
        assertEquals("1", sent.getValue("Sender_Id"));
        Vector<RssBusData> messages = query(alice(), "SELECT * FROM DirectMessages");
        assertEquals(List.of(sent.getValue("ID")), column(messages, "ID"));
        assertEquals("hi bob", messages.get(0).getValue("Text"));
        assertEquals("2", messages.get(0).getValue("Recipient_ID"));
        // bob sees it too
        assertEquals(List.of("hi bob"), column(query(session("OAuthAccessToken", "bob-token", "OAuthAccessTokenSecret", "bob-secret"),
                "SELECT * FROM DirectMessages"), "Text"));

        String media = uploadImage();
        RssBusData picture = write("INSERT INTO DirectMessages (Recipient_ID, Text, MediaId) VALUES ('2', 'look', '" + media + "')");
        // The MediaId of the insert comes back as the message's Attachment_Id.
        assertEquals(media, picture.getValue("Attachment_Id"));

        // the API answers a deletion with 204 and no body; the row carries the id
        assertEquals(sent.getValue("ID"), write("DELETE FROM DirectMessages WHERE ID = '" + sent.getValue("ID") + "'").getValue("ID"));
        assertEquals(List.of(picture.getValue("ID")), column(query(alice(), "SELECT * FROM DirectMessages"), "ID"));
        // No user has id 99.
        assertFails("Cannot find specified user.", alice(), "INSERT INTO DirectMessages (Recipient_ID, Text) VALUES ('99', 'hi')");
    }

    @Test
    public void usersAreFollowedByScreenNameAndUnfollowedById() throws Exception {
        // Following is written by screen name, and the returned row carries carol's id, 3. The
        // delete works by id and returns her screen name.
        assertEquals("3", write("INSERT INTO Following (Screen_Name) VALUES ('carol')").getValue("ID"));
        assertEquals(List.of("carol"), column(query(alice(), "SELECT * FROM Following"), "Screen_Name"));
        assertEquals("carol", write("DELETE FROM Following WHERE ID = '3'").getValue("Screen_Name"));
        assertTrue(query(alice(), "SELECT * FROM Following").isEmpty());
    }

    @Test
    public void placesNearALatitudeAndLongitude() throws Exception {
        // Results come nearest first: london is at the given point, soho lies about 0.02 degrees
        // away, and paris is far off.
        Vector<RssBusData> places = query(alice(), "EXEC GeoSearch Latitude = '51.5', Longitude = '-0.12'");
        assertEquals(List.of("london", "soho", "paris"), column(places, "Id"));
        RssBusData london = places.get(0);
        assertEquals(List.of("London", "United Kingdom", "GB", "London, England", "51.5", "-0.12", "city"),
                List.of(london.getValue("Name"), london.getValue("Country"), london.getValue("CountryCode"), london.getValue("FullName"),
                        london.getValue("Latitude"), london.getValue("Longitude"), london.getValue("PlaceType")));
        assertEquals(List.of("Soho"), column(query(alice(), "EXEC GeoSearch Query = 'soho'"), "Name"));
        // Granularity 'city' drops the neighborhood soho. MaxResults 1 then keeps only the nearest
        // city.
        assertEquals(List.of("london", "paris"),
                column(query(alice(), "EXEC ReverseGeoSearch Latitude = '51.5', Longitude = '-0.12', Granularity = 'city'"), "Id"));
        assertEquals(List.of("london"),
                column(query(alice(), "EXEC ReverseGeoSearch Latitude = '51.5', Longitude = '-0.12', Granularity = 'city', MaxResults = '1'"), "Id"));
    }

    @Test
    public void remainingRequestsGoDownAsRequestsAreMade() throws Exception {
        Vector<RssBusData> limits = query(alice(), "EXEC GetRemainingRequests");
        // Rows are found by their Api_Request path, not by position.
        RssBusData home = limits.get(column(limits, "Api_Request").indexOf("/statuses/home_timeline"));
        assertEquals("15", home.getValue("Limit"));
        assertEquals("15", home.getValue("Remaining_Requests"));
        // The reset time is in epoch seconds and lies in the future.
        long reset = Long.parseLong(home.getValue("Reset_Time_Seconds"));
        assertTrue(reset > System.currentTimeMillis() / 1000);
        assertTrue(home.getValue("Reset_Time").matches("\\w{3} \\w{3} \\d\\d \\d\\d:\\d\\d:\\d\\d \\+0000 \\d{4}"));

        query(alice(), "SELECT * FROM Tweets");
        query(alice(), "SELECT * FROM Tweets");
        limits = query(alice(), "EXEC GetRemainingRequests Resources = 'statuses,application'");
        // Two home-timeline reads take Remaining_Requests from 15 to 13.
        assertEquals("13", limits.get(column(limits, "Api_Request").indexOf("/statuses/home_timeline")).getValue("Remaining_Requests"));
        // both reports count, this one included
        assertEquals("178", limits.get(column(limits, "Api_Request").indexOf("/application/rate_limit_status")).getValue("Remaining_Requests"));
        // Resources limits the report to the named families, so the geo endpoints are left out.
        assertFalse(column(limits, "Api_Request").contains("/geo/search"));
    }

    @Test
    public void oauthAuthorizationUrlThenAccessTokenThatWorks() throws Exception {
        DbSession app = session("OAuthClientId", "client-key");
        RssBusData authorization = query(app, "EXEC GetOAuthAuthorizationURL CallbackURL = 'http://localhost/back'").get(0);
        String token = authorization.getValue("AuthToken");
        // The URL names the public host; the next line swaps in the server's base URL to open it
        // locally.
        assertEquals("https://api.twitter.com/oauth/authorize?oauth_token=" + token, authorization.getValue("URL"));

        // carol opens the URL (on the stand-in) and approves; she is sent back to the callback with the verifier
        String url = authorization.getValue("URL").replace("https://api.twitter.com", api.getBaseUrl());
        // screen_name picks carol as the approving user. Redirects are turned off so the 302 and
        // its Location header can be read.
        HttpURLConnection browser = (HttpURLConnection) new URL(url + "&screen_name=carol").openConnection();
        browser.setInstanceFollowRedirects(false);
        assertEquals(302, browser.getResponseCode());
        String back = browser.getHeaderField("Location");
        assertTrue(back.startsWith("http://localhost/back?oauth_token=" + token + "&oauth_verifier="));
        // "oauth_verifier=" is 15 characters, so the substring is everything after it.
        String verifier = back.substring(back.indexOf("oauth_verifier=") + 15);
        assertEquals("oauth_token=" + token + "&oauth_verifier=" + verifier,
                new String(browser.getInputStream().readAllBytes(), StandardCharsets.UTF_8));

        String exchange = "EXEC GetOAuthAccessToken AuthMode = 'WEB', AuthToken = '" + token + "', AuthKey = '" + authorization.getValue("AuthKey")
                + "', Verifier = '";
        // A wrong verifier is refused, and the request token stays usable for the correct exchange
        // below.
        assertFails("Invalid or expired token.", app, exchange + "wrong'");
        RssBusData access = query(app, exchange + verifier + "'").get(0);
        assertEquals("-1", access.getValue("ExpiresIn"));
        // The issued access token starts with carol's user id, 3.
        assertTrue(access.getValue("OAuthAccessToken").startsWith("3-"));
        assertFalse(access.getValue("OAuthAccessTokenSecret").isEmpty());
        // the request token is used up
        assertFails("Invalid or expired token.", app, exchange + verifier + "'");

        DbSession carol = session("OAuthAccessToken", access.getValue("OAuthAccessToken"), "OAuthAccessTokenSecret",
                access.getValue("OAuthAccessTokenSecret"));
        // The new token pair authenticates as carol, so AccountSettings returns her screen name.
        assertEquals(List.of("carol"), column(query(carol, "SELECT * FROM AccountSettings"), "Screen_Name"));
    }
}
