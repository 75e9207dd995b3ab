package ZendeZo;

import java.util.Properties;

/**
 * The example (README): starts the Twitter API stand-in, loads a user with an access token and a
 * few tweets, opens a session with the OAuth properties and runs a SELECT on Tweets with
 * SearchTerms through the TWEETS.RSD script, printing the selected columns of each row.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        TwitterStandIn api = TwitterStandIn.start(0);
        System.setProperty("twitter.baseurl", api.getBaseUrl());
        try {
            api.addUser(1001, "alice", "Alice", "alice-token", "alice-secret");
            api.addUser(1002, "bob", "Bob", null, null);
            api.addTweet(1001, "Learning #java with @bob today");
            api.addTweet(1002, "Coffee first, then code");
            api.addTweet(1002, "Java records are neat");

            Properties props = new Properties();
            props.setProperty("OAuthAccessToken", "alice-token");
            props.setProperty("OAuthAccessTokenSecret", "alice-secret");
            DbSession session = new DbSession(props);

            SqlStatement query = SqlStatement.parse("SELECT ID, Created_At, From_User_Screen_Name, Text, Hashtags FROM Tweets WHERE SearchTerms = 'java' AND Include_Entities = 'true' LIMIT 5");
            for (RssBusData row : new RssBusContext(session).runStatement(query)) {
                StringBuilder line = new StringBuilder();
                for (Expression column : query.getStatement().getColumns()) {
                    line.append(line.length() == 0 ? "" : " | ").append(column.getName()).append('=').append(row.getValue(column.getName()));
                }
                System.out.println(line);
            }
        } finally {
            api.stop();
        }
    }
}
