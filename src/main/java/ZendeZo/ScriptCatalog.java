/*
 * Holds a fixed set of XML script definitions, table schemas ending in .RSD and procedures ending
 * in .RSB, and hands them out by name through small catalog objects. A static initializer fills
 * one shared registry that maps an upper-cased catalog name to an inner map, which in turn maps an
 * upper-cased script file name to the full script text. getCatalog and getDefault build a
 * ScriptCatalog whose instance map points at the registered inner map, or stays empty for an
 * unknown name. getScript, hasScript and getScriptNames then read only that instance map, and
 * lookups are upper-cased so callers may pass names in any case.
 */
package ZendeZo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Embedded RSBScript table and procedure definitions, keyed by upper-case
 * catalog name and upper-case script file name.
 */
public class ScriptCatalog {

  /**
   * Outer registry keyed by upper-cased catalog name. Each value is the inner script map itself,
   * and getCatalog gives that same map object to every instance it builds for that name, so all
   * such instances read one shared table. Hashtable synchronizes each call and throws
   * NullPointerException on a null key or value, so no catalog or script can be registered under
   * null or as null. Only the static block below writes to this map; the methods further down only
   * read it.
   */
  private static Hashtable<String, Hashtable<String, String>> catalogs = new Hashtable<String, Hashtable<String, String>>();

  static {
    // Inner map for the only catalog this class registers. Keys are script file names in upper
    // case, extension included, and values are complete script documents. A later put with a key
    // that is already present would silently replace the earlier text, so each name written below
    // has to stay distinct for every script to remain reachable.
    Hashtable<String, String> defaultscripts = new Hashtable<String, String>();
    // The inner map is registered before it is filled. Because the registry holds a reference
    // rather than a snapshot, every put below is still visible through catalogs. The key comes
    // from default-locale upper-casing, the same call getCatalog makes on its argument, so the two
    // produce identical strings as long as the default locale is the same when the class loads and
    // when getCatalog runs.
    catalogs.put("Twitter".toUpperCase(), defaultscripts);


    // Table script with one key column, Screen_Name, and every column marked readonly. Its only
    // method block is GET, which sets operationname to twitterAccountSettings, calls
    // twitteradoOperation and pushes the item named out. Trend_Location is flagged
    // other:isaggregate and read from the /trend_location path. Adjacent literals join with no
    // separator, so where a description is split, as with "A boolean " followed by "indicating",
    // the space at the end of the first literal is the only gap between the two words. Dropping it
    // would fuse them.
    defaultscripts.put("ACCOUNTSETTINGS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
        + "  <rsb:info title=\"AccountSettings\" description=\"Query account settings about the currently authenticated user.\">"
        + "    <attr name=\"Screen_Name\"                 xs:type=\"string\"      readonly=\"true\"      key=\"true\"   columnsize=\"50\"   desc=\"The screen name of the currently authenticated user.\" />"
        + "     <attr name=\"Always_Use_Https\"            xs:type=\"boolean\"     readonly=\"true\"      required=\"false\"     desc=\"A boolean indicating if the user has specified in their user settings to always use HTTPS URLs.\"/>"
        + "     <attr name=\"Discoverable_By_Email\"       xs:type=\"boolean\"     readonly=\"true\"      required=\"false\"     desc=\"A boolean indicating if the user can be found by email. This can be enabled in the 'let others find me by my email address' check box.\"/>"
        + "     <attr name=\"Discoverable_By_Mobile\"      xs:type=\"boolean\"     readonly=\"true\"      required=\"false\"     desc=\"A boolean indicating if the user can be found by their mobile number.\"/>"
        + "     <attr name=\"Geo_Enabled\"                 xs:type=\"boolean\"     readonly=\"true\"      required=\"false\"     desc=\"A boolean indicating if the user has enabled adding locations to their tweets.\"/>"
        + "     <attr name=\"Language\"                    xs:type=\"string\"      readonly=\"true\"      required=\"false\"     desc=\"The default language code for the user. For example: en.\"/>"
        + "     <attr name=\"Protected\"                   xs:type=\"boolean\"     readonly=\"true\"      required=\"false\"     desc=\"A boolean indicating if the user has selected the Protect My Tweets setting.\"/>"
        + "     <attr name=\"Show_All_Inline_Media\"       xs:type=\"boolean\"     readonly=\"true\"      required=\"false\"     desc=\"A boolean indicating if the user has enabled all media to be displayed in tweets.\"/>"
        + "     <attr name=\"Sleep_Time_Enabled\"          xs:type=\"boolean\"     readonly=\"true\"      required=\"false\"     desc=\"A boolean "
        + "indicating if the user has selected to turn off updates during certain hours if they have added a mobile phone to their account.\"/>"
        + "     <attr name=\"Sleep_Time_Start_Time\"       xs:type=\"string\"      readonly=\"true\"      required=\"false\"     desc=\"The start time for the range when Twitter updates will not be submitted to the user's mobile phone.\"/>"
        + "     <attr name=\"Sleep_Time_End_Time\"         xs:type=\"string\"      readonly=\"true\"      required=\"false\"     desc=\"An ending time for the range when Twitter updates will not be submitted to the user's mobile phone.\"/>"
        + "     <attr name=\"Time_Zone_Name\"              xs:type=\"string\"      readonly=\"true\"      required=\"false\"     desc=\"The name of the time zone the user is located in.\"/>"
        + "     <attr name=\"Time_Zone_TZInfo_Name\"       xs:type=\"string\"      readonly=\"true\"      required=\"false\"     desc=\"A more specific location for the time zone the user is located in.\"/>"
        + "     <attr name=\"Time_Zone_Utc_Offset\"        xs:type=\"int\"         readonly=\"true\"      required=\"false\"     desc=\"The Coordinated Universal Time offset in seconds from GMT.\"/>"
        + "     <attr name=\"Trend_Location\"              xs:type=\"string\"      readonly=\"true\"      required=\"false\"     other:isaggregate=\"true\"     other:relativexpath=\"/trend_location\"   desc=\"An XML aggregate of trending locations for the user.\"/>"
        + "      </rsb:info>"
        + "    <rsb:script method=\"GET\">"
        + "    <rsb:set attr=\"operationname\" value=\"twitterAccountSettings\"/>"
        + "    <rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "      <rsb:push item=\"out\"/>"
        + "    </rsb:call>"
        + "  </rsb:script>"
        + "  </rsb:script>");


    // Direct-message table whose columns read nested response paths through other:relativexpath.
    // For example, Text comes from /message_create/message_data/text and Recipient_ID from
    // /message_create/target/recipient_id. Sender_Id and Recipient_ID reference Users.ID, the key
    // column of USERS.RSD in this same map. Four method blocks pick the operation. GET sets
    // _input.limit to 50 and lists with twitterDirectMessageList, POST uses
    // twitterDirectMessageSend, and DELETE uses twitterDirectMessageDestroy. MERGE throws code 300
    // and makes no call.
    defaultscripts.put("DIRECTMESSAGES.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
        + "  <rsb:info title=\"DirectMessages\" description=\"Send direct messages and query messages sent and received by the authenticated user.\">"
        + "    <attr name=\"ID\"                                  xs:type=\"string\"       readonly=\"true\"      key=\"true\"           references=\"\"                    columnsize=\"100\" desc=\"The Id of the direct message.\" />"
        + "     <attr name=\"Created_At\"                          xs:type=\"datetime\"     readonly=\"true\"      required=\"false\"     references=\"\"                    other:relativexpath=\"/created_timestamp\"                     desc=\"When the direct message was made.\"/>"
        + "     <attr name=\"Text\"                                xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"\"                    other:relativexpath=\"/message_create/message_data/text\"      desc=\"The text of the direct message.\"/>"
        + "     <attr name=\"Sender_Id\"                           xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Users.ID\"            other:relativexpath=\"/message_create/sender_id\"              desc=\"The Id for the sender of the message.\"/>"
        + "     <attr name=\"Source_App_Id\"                       xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"\"                    other:relativexpath=\"/message_create/source_app_id\"          desc=\"The name for the sender of the message.\"/>"
        + "     <attr name=\"Recipient_ID\"                        xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Users.ID\"            other:relativexpath=\"/message_create/target/recipient_id\"    desc=\"The Id for the recipient of the message.\"/>"
        + "    <attr name=\"User_Mentions\"                       xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"\"                    other:isaggregate=\"true\"     other:relativexpath=\"/message_create/message_data/entities/user_mentions\"   desc=\"Mentions of other users in the tweet, returned as an XML aggregate.\"   columnsize=\"5000\"/>"
        + "     <attr name=\"URLs\"                                xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"\"                    other:isaggregate=\"true\"     other:relativexpath=\"/message_create/message_data/entities/urls\"            desc=\"URLs in the tweet, returned as an XML aggregate.\"                      columnsize=\"5000\"/>"
        + "     <attr name=\"Hashtags\"                            xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"\"                    other:isaggregate=\"true\"     other:relativexpath=\"/message_create/message_data/entities/hashtags\"        desc=\"Hashtags in the tweet, returned as an XML aggregate.\"                  columnsize=\"5000\"/>"
        + "     <attr name=\"Attachment_Id\"                       xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"\"                    other:relativexpath=\"/message_create/message_data/attachment/media/id_str\"                               desc=\"Identifier of the media attached to the message.\"                                        columnsize=\"5000\"/>"
        + "     <attr name=\"Attachment_Url\"                      xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"\"                    other:relativexpath=\"/message_create/message_data/attachment/media/expanded_url\"                         desc=\"Url of the media attached to the message.\"                                        columnsize=\"5000\"/>"
        + "     <attr name=\"Attachment_Type\"                     xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"\"                    other:relativexpath=\"/message_create/message_data/attachment/media/type\"                                 desc=\"Type of media attached to the message.\"                       "
        + "                 columnsize=\"5000\"/>"
        + "         <input name=\"NextPageToken\"                      xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"\"                    desc=\"An identifier to retrieve the next page of results. Specify only if an error occurs during the original request. Make sure any criteria specified in the original request are still specified when using the NextPageToken.\"/>"
        + "     <input name=\"Min_ID\" desc=\"Specifies the lowest Id to return results for. Ids are stored in increasing numerical order, so specifying this value means that only direct messages that are equal to or newer than the creation date of the specified Id will be returned. The Min_Id column must be a valid number but does not need to be a valid direct message Id.\"/>"
        + "    <input name=\"Max_ID\" desc=\"Specifies the highest Id to return results for. Ids are stored in increasing numerical order, so specifying this value means that only direct messages that are equal to or older than the creation date of the specified Id will be returned. The Max_Id column must be a valid number but does not need to be a valid direct message Id.\"/>"
        + "    <input name=\"MediaId\" description=\"The media Ids to associate with the tweet.\"  />"
        + "    <input name=\"MediaFilePath\" description=\"The media file path to associate with the tweet.\"  />"
        + "        <input name=\"Include_Entities\" description=\"Boolean indicating whether or not to include entities such as URLs, hashtags, and user mentions in the response.\" default=\"false\" values=\"true,false\"/>"
        + "      </rsb:info>"
        + "    <rsb:script method=\"GET\">"
        + "    <!-- 50 is the maximum number of results returned per page. -->"
        + "    <rsb:set attr=\"_input.limit\" value=\"50\"/>"
        + "    <rsb:set attr=\"operationname\" value=\"twitterDirectMessageList\"/>"
        + "    <rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "      <rsb:push item=\"out\"/>"
        + "    </rsb:call>"
        + "  </rsb:script>"
        + "    <rsb:script method=\"MERGE\">"
        + "    <rsb:throw code=\"300\" desc=\"Direct messages that have been sent may not be updated.\"/>"
        + "  </rsb:script>"
        + "    <rsb:script method=\"POST\">"
        + "    <rsb:set attr=\"operationname\" value=\"twitterDirectMessageSend\"/>"
        + "    <rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "      <rsb:push item=\"out\"/>"
        + "    </rsb:call>"
        + "  </rsb:script>"
        + "    <rsb:script method=\"DELETE\">"
        + "    <rsb:set attr=\"operationname\" value=\"twitterDirectMessageDestroy\"/>"
        + "    <rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "      <rsb:push item=\"out\"/>"
        + "    </rsb:call>"
        + "  </rsb:script>"
        + "  </rsb:script>");


    // Favorites table in which ID is both the key and writable, and other:outputname ties columns
    // to differently named response fields. Text comes from full_text, From_User_Id from user_id,
    // and From_User from user_screen_name. The references attributes link the From_User and
    // To_User columns to columns of USERS.RSD. GET sets _input.limit to 200 with
    // twitterFavoritesGet, POST uses twitterFavoritesCreate, and DELETE uses
    // twitterFavoritesDestroy. MERGE throws code 300. Every block calls the same
    // twitteradoOperation, so the operationname value set just before the call is the only thing
    // that distinguishes them.
    defaultscripts.put("FAVORITES.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
        + "  <rsb:info title=\"Favorites\" description=\"Create, delete, and query a list of favorite tweets of the authenticated user and allow the user to favorite new tweets or remove existing favorites.\">"
        + "    <attr name=\"ID\"                                xs:type=\"string\"       readonly=\"false\"     key=\"true\"           other:outputname=\"id_str\"                    references=\"\"                    columnsize=\"30\" desc=\"The Id of the status update or tweet. Set this value when inserting to retweet an existing tweet.\" />"
        + "     <attr name=\"IDLong\"                            xs:type=\"long\"         readonly=\"false\"     required=\"false\"     other:outputname=\"id\"                        references=\"\"                    desc=\"The long type Id of the status update or tweet.\" />"
        + "     <attr name=\"Created_At\"                        xs:type=\"datetime\"     readonly=\"true\"      required=\"false\"     other:outputname=\"\"                          references=\"\"                    desc=\"When the tweet was made.\"/>"
        + "     <attr name=\"Text\"                              xs:type=\"string\"       readonly=\"false\"     required=\"false\"     other:outputname=\"full_text\"                 references=\"\"                    desc=\"The text of the tweet.\"/>"
        + "     <attr name=\"Source\"                            xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:outputname=\"\"                          references=\"\"                    desc=\"Source of the tweet.\"/>"
        + "     <attr name=\"Favorited\"                         xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     other:outputname=\"\"                          references=\"\"                    desc=\"Boolean indicating if this tweet has been favorited.\"/>"
        + "     <attr name=\"Retweet_Count\"                     xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     other:outputname=\"\"    "
        + "                      references=\"\"                    desc=\"The number of times the tweet has been retweeted.\"/>"
        + "     <attr name=\"From_User_Id\"                      xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:outputname=\"user_id\"                   references=\"Users.ID\"            desc=\"Id of the user who made the tweet.\"/>"
        + "     <attr name=\"From_User\"                         xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:outputname=\"user_screen_name\"          references=\"Users.Screen_Name\"   desc=\"Screen name of the user who made the tweet.\"/>"
        + "     <attr name=\"From_User_Name\"                    xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:outputname=\"user_name\"                 references=\"Users.Name\"          desc=\"Name of the user who made the tweet.\"/>"
        + "     <attr name=\"From_User_Lang\"                    xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:outputname=\"user_lang\"                 references=\"\"                    desc=\"Language code the from user is using.\"/>"
        + "    <attr name=\"From_User_Profile_URL\"             xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:outputname=\"user_url\"                  references=\"\"                    desc=\"URL to the user who made the tweet.\"/>"
        + "    <attr name=\"From_User_Profile_Image_URL\"       xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:outputname=\"user_profile_image_url\"    references=\"\"                    desc=\"URL to the profile image for the from user.\"/>"
        + "    <attr name=\"From_User_Location\"                xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:outputname=\"user_location\"             references=\"\"                    desc=\"The location of the user.\"/>"
        + "    <attr name=\"To_User_Id\"                        xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:outputname=\"\"                          references=\"Users.ID\"            desc=\"Id of the user whom the tweet was sent to.\"/>"
        + "     <attr name=\"To_User_Screen_Name\"               xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:outputname=\"\"                          references=\"Users.Screen_Name\"   desc=\"Screen name of the user whom the tweet was sent to.\"/>"
        + "     <attr name=\"User_Mentions\"                     xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:outputname=\"\"                          references=\"\"                    other:isaggregate=\"true\"     other:relativexpath=\"/entities/user_mentions\"   desc=\"Mentions of other users in the tweet, returned as an XML aggregate.\"   columnsize=\"5000\"/>"
        + "     <attr name=\"URLs\"                              xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:outputname=\"\"                          references=\"\"                    other:isaggregate=\"true\"     other:relativexpath=\"/entities/urls\"            desc=\"URLs in the tweet, returned as an XML aggregate.\"   columnsize=\"5000\"/>"
        + "     <attr name=\"Hashtags\"                          xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:outputname=\"\"                          references=\"\"                    other:isaggregate=\"true\"     other:relativexpath=\"/entities/hashtags\"        desc=\"Hashtags in the tweet, returned as an XML aggregate.\"   columnsize=\"5000\"/>"
        + "     <input name=\"NextPageToken\"                     xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:outputname=\"\"                          references=\"\"                    desc=\"An identifier to retrieve the next page of results. Specify only if an error occurs during the original request. Make sure any criteria specified in the original request are still specified when using the NextPageToken.\"/>"
        + "     <input name=\"Min_ID\" desc=\"Specifies the lowest Id to return results for. Ids are stored in increasing numerical order, so specifying this value means that only tweets that are equal to or newer than the creation date of the specified Id will be returned. The Min_Id must be a valid number but does not need to be a valid tweet Id.\"/>"
        + "    <input name=\"Max_ID\" desc=\"Specifies the highest Id to return results for. Ids are stored in increasing numerical order, so specifying this value means that only tweets that are equal to or older than the creation date of the specified Id will be returned. The Max_Id must be a valid number but does not need to be a valid tweet Id.\"/>"
        + "    <input name=\"Include_Entities\" description=\"Boolean indicating whether or not to include entities such as URLs, hashtags, and user mentions in the response.\" default=\"false\" values=\"true,false\"/>"
        + "      </rsb:info>"
        + "    <rsb:script method=\"GET\">"
        + "    <!-- 200 is the maximum number of results returned per page. -->"
        + "    <rsb:set attr=\"_input.limit\" value=\"200\"/>"
        + "    <rsb:set attr=\"operationname\" value=\"twitterFavoritesGet\"/>"
        + "    <rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "      <rsb:push item=\"out\"/>"
        + "    </rsb:call>"
        + "  </rsb:script>"
        + "    <rsb:script method=\"MERGE\">"
        + "    <rsb:throw code=\"300\" desc=\"Updates cannot be performed on tweets.\"/>"
        + "  </rsb:script>"
        + "    <rsb:script method=\"POST\">"
        + "    <rsb:set attr=\"operationname\" value=\"twitterFavoritesCreate\"/>"
        + "    <rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "      <rsb:push item=\"out\"/>"
        + "    </rsb:call>"
        + "  </rsb:script>"
        + "    <rsb:script method=\"DELETE\">"
        + "    <rsb:set attr=\"operationname\" value=\"twitterFavoritesDestroy\"/>"
        + "    <rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "      <rsb:push item=\"out\"/>"
        + "    </rsb:call>"
        + "  </rsb:script>"
        + "  </rsb:script>");


    // Followers table with only a GET block, which sets _input.limit to 5000 and operationname to
    // twitterUserFollowers before the shared call. The readonly flag is false on only two columns,
    // Followers_Of_User_Id and Followers_Of_Screen_Name. These two carry other:reflectvalue, and
    // their descriptions direct their use in a WHERE clause. The LookUpUsers input defaults to
    // true and MaxUserLookup defaults to 100. The split inside the NextPageToken element leaves
    // trailing spaces in the first literal, which keep the name attribute apart from xs:type.
    defaultscripts.put("FOLLOWERS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
        + "  <rsb:info title=\"Followers\" description=\"Query a list of users following the current Twitter account.\">"
        + "    <attr name=\"ID\"                    xs:type=\"string\"       readonly=\"true\"      key=\"true\"           references=\"\"                    columnsize=\"30\" desc=\"The Id of the user.\" />"
        + "     <attr name=\"Name\"                  xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Users.Name\"          desc=\"The name of the user.\"/>"
        + "     <attr name=\"User_Id\"               xs:type=\"string\"       readonly=\"true\"      required=\"true\"      references=\"Users.ID\"            desc=\"The Id of the user.\" other:appwizard=\"true\"/>"
        + "     <attr name=\"Screen_Name\"           xs:type=\"string\"       readonly=\"true\"      required=\"true\"      references=\"Users.Screen_Name\"   desc=\"The screen name of the user.\" other:appwizard=\"true\"/>"
        + "     <attr name=\"Followers_Of_User_Id\"            xs:type=\"string\"       readonly=\"false\"     required=\"true\"         references=\"Users.ID\"           other:reflectvalue=\"true\"     desc=\"Use this in the WHERE clause to retrieve the users a specific user is following other than the authenticated user.\"/>"
        + "     <attr name=\"Followers_Of_Screen_Name\"        xs:type=\"string\"       readonly=\"false\"     required=\"true\"         references=\"Users.Screen_Name\"  other:reflectvalue=\"true\"     desc=\"Use this in the WHERE clause to retrieve the users a specific user is following other than the authenticated user.\"/>"
        + "     <attr name=\"Location\"              xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"\"                    desc=\"The location of the user.\"/>"
        + "     <attr name=\"Profile_URL\"           xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"\"                    desc=\"The URL for the user's profile.\"/>"
        + "     <attr name=\"Profile_Image_URL\"     xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"\"                    desc=\"The URL for the image of the user.\"/>"
        + "     <attr name=\"Protected\"             xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     references=\"\"                    desc=\"The privacy flag of the user. If true, then the user's account is private and only their approved followers can read their tweets or see extended information about them.\"/>"
        + "     <attr name=\"Lang\"                  xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"\"                    desc=\"The ISO language code of the user.\"/>"
        + "     <attr name=\"Created_At\"            xs:type=\"datetime\"     readonly=\"true\"      required=\"false\"     references=\"\"                    desc=\"When the user account was created.\"/>"
        + "     <attr name=\"Friends_Count\"         xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     references=\"\"                    desc=\"The number of people this user is following.\"/>"
        + "     <attr name=\"Followers_Count\"       xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     references=\"\"                    desc=\"The number of followers the user has.\"/>"
        + "     <attr name=\"Favourites_Count\"      xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     references=\"\"                    desc=\"The number of favorites the user has.\"/>"
        + "     <attr name=\"Statuses_Count\"        xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     references=\"\"                    desc=\"The number of status updates or tweets the user has made.\"/>"
        + "     <attr name=\"UTC_Offset\"            xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     references=\"\"                    desc=\"The Coordinated Universal Time offset for the user in seconds.\"/>"
        + "     <attr name=\"Time_Zone\"             xs:type=\"string\"       readonly=\"true\"      "
        + "required=\"false\"     references=\"\"                    desc=\"The time zone of the user.\"/>"
        + "     <attr name=\"Notifications\"         xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     references=\"\"                    desc=\"Boolean indicating if the user has notifications enabled.\"/>"
        + "     <attr name=\"Geo_Enabled\"           xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     references=\"\"                    desc=\"Boolean indicating if the user has geo-enabled turned on in their profile.\"/>"
        + "     <attr name=\"Verified\"              xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     references=\"\"                    desc=\"Boolean indicating if the user account has been verified.\"/>"
        + "     <attr name=\"Following\"             xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     references=\"\"                    desc=\"Boolean indicating if the user is following you.\"/>"
        + "     <attr name=\"Contributors_Enabled\"  xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     references=\"\"                    desc=\"Boolean indicating if contributors are enabled for the account. Typically used in multiuser accounts.\"/>"
        + "     <attr name=\"Follow_Request_Sent\"   xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     references=\"\"                    desc=\"If the user is a protected user, indicates if the authenticated user has sent a request to follow them.\"/>"
        + "     <attr name=\"Listed_Count\"          xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     references=\"\"                    desc=\"The number of public lists a user is listed in. -1 if unknown.\"/>"
        + "     <attr name=\"Is_Translator\"         xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     references=\"\"                    desc=\"Boolean indicating if the user contributes to translating Twitter in other languages.\"/>"
        + "        <input name=\"NextPageToken\"         "
        + "xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"\"                    desc=\"An identifier to retrieve the next page of results. Specify only if an error occurs during the original request. Make sure any criteria specified in the original request are still specified when using the NextPageToken.\"/>"
        + "     <input name=\"LookUpUsers\" description=\"A boolean indicating if you would like to additionally look up details about the user Ids returned. Normally only Ids will be returned from Twitter, but additional requests can be made to Twitter to retrieve user details.\" default=\"true\"/>"
        + "    <input name=\"MaxUserLookup\" description=\"The maximum number of users to perform a lookup on. Each user lookup is limited to a maximum of 100 Ids per request.\" default=\"100\"/>"
        + "      </rsb:info>"
        + "    <rsb:script method=\"GET\">"
        + "    <!-- 100 is the maximum number of users that can be used with a lookup operation per request -->"
        + "        <rsb:set attr=\"_input.limit\" value=\"5000\"/>"
        + "    <rsb:set attr=\"operationname\" value=\"twitterUserFollowers\"/>"
        + "        <rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "      <rsb:push item=\"out\"/>"
        + "    </rsb:call>"
        + "  </rsb:script>"
        + "  </rsb:script>");


    // Following table that declares the same user columns as FOLLOWERS.RSD but adds write blocks.
    // ID, User_Id and Screen_Name are writable here. The filter pair is renamed Following_User_Id
    // and Following_Screen_Name. GET sets _input.limit to 100 with twitterUserFollowing, POST uses
    // twitterUserFollow, and DELETE uses twitterUserUnfollow. MERGE throws code 300 with its own
    // message. The block order here, GET, POST, MERGE, DELETE, differs from the tweet scripts;
    // each block is picked by its method attribute, not by its position.
    defaultscripts.put("FOLLOWING.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
        + "  <rsb:info title=\"Following\" description=\"Create, delete, and query a list of users that the current Twitter account is following, otherwise known as friends.\">"
        + "    <attr name=\"ID\"                    xs:type=\"string\"       readonly=\"false\"     key=\"true\"              references=\"\"                   columnsize=\"30\" desc=\"The Id of the user.\" />"
        + "     <attr name=\"Name\"                  xs:type=\"string\"       readonly=\"true\"      required=\"false\"        references=\"Users.Name\"         desc=\"The name of the user.\"/>"
        + "     <attr name=\"User_Id\"               xs:type=\"string\"       readonly=\"false\"     required=\"true\"         references=\"Users.ID\"           desc=\"The Id of the user.\" other:appwizard=\"true\"/>"
        + "     <attr name=\"Screen_Name\"           xs:type=\"string\"       readonly=\"false\"     required=\"true\"         references=\"Users.Screen_Name\"  desc=\"The screen name of the user.\" other:appwizard=\"true\"/>"
        + "     <attr name=\"Following_User_Id\"            xs:type=\"string\"       readonly=\"false\"     required=\"true\"         references=\"Users.ID\"           other:reflectvalue=\"true\"     desc=\"Use this in the WHERE clause to retrieve the users a specific user is following other than the authenticated user.\"/>"
        + "     <attr name=\"Following_Screen_Name\"         xs:type=\"string\"       readonly=\"false\"     required=\"true\"         references=\"Users.Screen_Name\"  other:reflectvalue=\"true\"     desc=\"Use this in the WHERE clause to retrieve the users a specific user is following other than the authenticated user.\"/>"
        + "     <attr name=\"Location\"              xs:type=\"string\"       readonly=\"true\"      required=\"false\"        references=\"\"                   desc=\"The location of the user.\"/>"
        + "     <attr name=\"Profile_URL\"           xs:type=\"string\"       readonly=\"true\"      required=\"false\"        references=\"\"                   desc=\"The URL for the user's profile.\"/>"
        + "     <attr name=\"Profile_Image_URL\"     xs:type=\"string\"       readonly=\"true\"      required=\"false\"        references=\"\"                   desc=\"The URL for the image of the user.\"/>"
        + "     <attr name=\"Protected\"             xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"        references=\"\"                   desc=\"The privacy flag of the user. If true, then the user's account is private and only their approved followers can read their tweets or see extended information about them.\"/>"
        + "     <attr name=\"Lang\"                  xs:type=\"string\"       readonly=\"true\"      required=\"false\"        references=\"\"                   desc=\"The ISO language code of the user.\"/>"
        + "     <attr name=\"Created_At\"            xs:type=\"datetime\"     readonly=\"true\"      required=\"false\"        references=\"\"                   desc=\"When the user account was created.\"/>"
        + "     <attr name=\"Friends_Count\"         xs:type=\"integer\"      readonly=\"true\"      required=\"false\"        references=\"\"                   desc=\"The number of people this user is following.\"/>"
        + "     <attr name=\"Followers_Count\"       xs:type=\"integer\"      readonly=\"true\"      required=\"false\"        references=\"\"                   desc=\"The number of followers the user has.\"/>"
        + "     <attr name=\"Favourites_Count\"      xs:type=\"integer\"      readonly=\"true\"      required=\"false\"        references=\"\"                   desc=\"The number of favorites the user has.\"/>"
        + "     <attr name=\"Statuses_Count\"        xs:type=\"integer\"      readonly=\"true\"      required=\"false\"        references=\"\"                   desc=\"The number of status updates or tweets the user has made.\"/>"
        + "     <attr name=\"UTC_Offset\"            xs:type=\"integer\"      readonly=\"true\"      required=\"false\"        references=\"\"                   desc=\"The Coordinated Universal Time offset for the user in seconds.\"/>"
        + "     <attr name=\"Time_Zone\"             xs:type=\"string\"       readonly=\"true\"      required=\"false\"        references=\"\"                   desc=\"The time zone of the user.\"/>"
        + "     <attr name=\"Notifications\"         xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"        references=\"\"                   desc=\"Boolean indicating if the user has notifications enabled.\"/>"
        + "     <attr name=\"Geo_Enabled\"           xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"        references=\"\"                   desc=\"Boolean indicating if the user has geo-enabled turned on in their profile.\"/>"
        + "     <attr name=\"Verified\"              xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"        references=\"\"                   desc=\"Boolean indicating if the user account has been verified.\"/>"
        + "     <attr name=\"Following\"             xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"        references=\"\"                   desc=\"Boolean indicating if the user is following you.\"/>"
        + "     <attr name=\"Contributors_Enabled\"  xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"        references=\"\"                   desc=\"Boolean indicating if contributors are enabled for the account. Typically used in multiuser accounts.\"/>"
        + "     <attr name=\"Follow_Request_Sent\"   xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"        references=\"\"                   desc=\"If the user is a protected user, this column indicates if the authenticated user has sent a request to follow them.\"/>"
        + "     <attr name=\"Listed_Count\"          xs:type=\"integer\"      readonly=\"true\"      required=\"false\"        references=\"\"                   desc=\"The number of public lists a user is listed in. -1 if unknown.\"/>"
        + "     <attr name=\"Is_Translator\"         xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"        references=\"\"                   desc=\"Boolean indicating if the user contributes to translating Twitter in other languages.\"/>"
        + "        <input name=\"NextPageToken\"         xs:type=\"string\"       readonly=\"true\"      required=\"false\"        references=\"\"                   desc=\"An identifier to retrieve the next page of results. Specify only if an error occurs during the original request. Make sure any criteria specified in the original request are still specified when using the NextPageToken.\"/>"
        + "     <input name=\"LookUpUsers\" description=\"A boolean indicating if you would like to additionally look up details about the user Ids returned. Normally only Ids will be returned from Twitter, but additional requests can be made to Twitter to retrieve user details.\" default=\"true\"/>"
        + "    <input name=\"MaxUserLookup\" description=\"The maximum number of users to perform a lookup on. Each user lookup is limited to a maximum of 100 Ids per request.\" default=\"100\"/>"
        + "      </rsb:info>"
        + "      <rsb:script method=\"GET\">"
        + "    <!-- 100 is the maximum number of users that can be used with a lookup operation per request -->"
        + "    <rsb:set attr=\"_input.limit\" value=\"100\"/>"
        + "    <rsb:set attr=\"operationname\" value=\"twitterUserFollowing\"/>"
        + "    <rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "      <rsb:push item=\"out\"/>"
        + "    </rsb:call>"
        + "  </rsb:script>"
        + "    <rsb:script method=\"POST\">"
        + "    <rsb:set attr=\"operationname\" value=\"twitterUserFollow\"/>"
        + "    <rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "      <rsb:push item=\"out\"/>"
        + "    </rsb:call>"
        + "  </rsb:script>"
        + "    <rsb:script method=\"MERGE\">"
        + "    <rsb:throw code=\"300\" desc=\"You cannot update information about another user.\"/>"
        + "  </rsb:script>"
        + "    <rsb:script method=\"DELETE\">"
        + "    <rsb:set attr=\"operationname\" value=\"twitterUserUnfollow\"/>"
        + "    <rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "      <rsb:push item=\"out\"/>"
        + "    </rsb:call>"
        + "  </rsb:script>"
        + "  </rsb:script>");


    // List-member table whose only GET block sets _input.limit to 20 and operationname to
    // twitterListMembers. List_Id references Lists.ID, the key of LISTS.RSD. It carries
    // other:reflectvalue, other:appwizard and a fixed default value. The NextPageToken line begins
    // with a tab escape inside the literal, and the closing rsb:info is preceded by spaces. Both
    // are whitespace between elements and carry no data. Screen_Name is the only column marked
    // required.
    defaultscripts.put("LISTMEMBERS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
        + "  <rsb:info title=\"ListMembers\" description=\"Query the members of a specified list.\">"
        + "    <attr name=\"ID\"                    xs:type=\"string\"       readonly=\"true\"      key=\"true\"           columnsize=\"30\"                                                               desc=\"The Id of the user.\" />"
        + "     <attr name=\"List_Id\"               xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Lists.ID\"           other:reflectvalue=\"true\" default=\"2031945\"   desc=\"The Id of the list. Used to specify the list Id to retrieve tweets from.\"  other:appwizard=\"true\"/>"
        + "     <attr name=\"Name\"                  xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Users.Name\"                                                       desc=\"The name of the user.\"/>"
        + "     <attr name=\"Screen_Name\"           xs:type=\"string\"       readonly=\"true\"      required=\"true\"      references=\"Users.Screen_Name\"                                                desc=\"The screen name of the user.\"/>"
        + "     <attr name=\"Location\"              xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                   desc=\"The location of the user.\"/>"
        + "     <attr name=\"Profile_URL\"           xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                   desc=\"The URL for the user's profile.\"/>"
        + "     <attr name=\"Profile_Image_URL\"     xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                   desc=\"The URL for the image of the user.\"/>"
        + "     <attr name=\"Protected\"             xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"                                                          "
        + "                         desc=\"The privacy flag of the user. If true, then the user's account is private and only their approved followers can read their tweets or see extended information about them.\"/>"
        + "     <attr name=\"Lang\"                  xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                   desc=\"The ISO language code of the user.\"/>"
        + "     <attr name=\"Created_At\"            xs:type=\"datetime\"     readonly=\"true\"      required=\"false\"                                                                                   desc=\"When the user account was created.\"/>"
        + "     <attr name=\"Friends_Count\"         xs:type=\"integer\"      readonly=\"true\"      required=\"false\"                                                                                   desc=\"The number of people this user is following.\"/>"
        + "     <attr name=\"Followers_Count\"       xs:type=\"integer\"      readonly=\"true\"      required=\"false\"                                                                                   desc=\"The number of followers the user has.\"/>"
        + "     <attr name=\"Favourites_Count\"      xs:type=\"integer\"      readonly=\"true\"      required=\"false\"                                                                                   desc=\"The number of favorites the user has.\"/>"
        + "     <attr name=\"Statuses_Count\"        xs:type=\"integer\"      readonly=\"true\"      required=\"false\"                                                                                   desc=\"The number of status updates or tweets the user has made.\"/>"
        + "     <attr name=\"UTC_Offset\"            xs:type=\"integer\"      readonly=\"true\"      required=\"false\"                                                                                   desc=\"The Coordinated Universal Time offset for the user in seconds.\"/>"
        + "     <attr name=\"Time_Zone\"             xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                   desc=\"The time zone of the user.\"/>"
        + "     <attr name=\"Notifications\"         xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"                                                                                   desc=\"Boolean indicating if the user has notifications enabled.\"/>"
        + "     <attr name=\"Geo_Enabled\"           xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"                                                                                   desc=\"Boolean indicating if the user has geo-enabled turned on in their profile.\"/>"
        + "     <attr name=\"Verified\"              xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"                                                                                   desc=\"Boolean indicating if the user account has been verified.\"/>"
        + "     <attr name=\"Following\"             xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"                                                                                   desc=\"Boolean indicating if the user is following you.\"/>"
        + "     <attr name=\"Contributors_Enabled\"  xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"                                                                                   desc=\"Boolean indicating if contributors are enabled for the account. Typically used in multiuser accounts.\"/>"
        + "     <attr name=\"Follow_Request_Sent\"   xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"                                                                                   desc=\"If the user is a protected user, this column indicates if the authenticated user has sent a request to follow them.\"/>"
        + "     <attr name=\"Listed_Count\"          xs:type=\"integer\"      readonly=\"true\"      required=\"false\"                                                                            "
        + "       desc=\"The number of public lists a user is listed in. -1 if unknown.\"/>"
        + "     <attr name=\"Is_Translator\"         xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"                                                                                   desc=\"Boolean indicating if the user contributes to translating Twitter in other languages.\"/>"
        + "    \t<input name=\"NextPageToken\"         xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                   desc=\"An identifier to retrieve the next page of results. Specify only if an error occurs during the original request. Make sure any criteria specified in the original request are still specified when using the NextPageToken.\"/>"
        + "           </rsb:info>"
        + "    <rsb:script method=\"GET\">"
        + "    <!-- 20 results return per page. -->"
        + "    <rsb:set attr=\"_input.limit\" value=\"20\"/>"
        + "    <rsb:set attr=\"operationname\" value=\"twitterListMembers\"/>"
        + "    <rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "      <rsb:push item=\"out\"/>"
        + "    </rsb:call>"
        + "  </rsb:script>"
        + "  </rsb:script>");


    // Lists table with only a GET block, which sets _input.limit to 20 and operationname to
    // twitterListAll. The owner columns map user_id, user_name and user_screen_name through
    // other:outputname and reference the matching columns of USERS.RSD. The inputs select lists by
    // subscriber, member or owner, each by id or by screen name. Filter_To_Owned_Lists is declared
    // as a boolean. The line declaring Filter_To_Owned_Lists starts with a tab escape, which is
    // whitespace only.
    defaultscripts.put("LISTS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
        + "  <rsb:info title=\"Lists\" description=\"Query Twitter list information based on a set of criteria.\">"
        + "    <attr name=\"ID\"                    xs:type=\"string\"       readonly=\"true\"      key=\"true\"           columnsize=\"100\" desc=\"The Id of the list.\" />"
        + "     <attr name=\"Name\"                  xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The name of the list.\"/>"
        + "     <attr name=\"Full_Name\"             xs:type=\"string\"       readonly=\"true\"      required=\"true\"      desc=\"The full name of the list.\"/>"
        + "     <attr name=\"Slug\"                  xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The Slug or name of the list.\"/>"
        + "     <attr name=\"Description\"           xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"A description of the list.\"/>"
        + "     <attr name=\"Subscriber_Count\"      xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     desc=\"The number of subscribers to the list.\"/>"
        + "     <attr name=\"Member_Count\"          xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     desc=\"The number of members in the list.\"/>"
        + "     <attr name=\"Created_At\"            xs:type=\"datetime\"     readonly=\"true\"      required=\"false\"     desc=\"When the list was created.\"/>"
        + "     <attr name=\"Following\"             xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     desc=\"Boolean indicating if the authenticated user is following the list.\"/>"
        + "     <attr name=\"Mode\"                  xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"What mode the list is set to.\"/>"
        + "     <attr name=\"Owner_Id\"              xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Users.ID\"           other:outputname=\"user_id\"            desc=\"User Id for the owner of the list.\"/>"
        + "     <attr name=\"Owner_Name\"            xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Users.Name\"         other:outputname=\"user_name\"          desc=\"Name for the owner of the list.\"/>"
        + "     <attr name=\"Owner_Screen_Name\"     xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Users.Screen_Name\"  other:outputname=\"user_screen_name\"   desc=\"Screen name for the owner of the list.\"/>"
        + "      <input name=\"NextPageToken\"         xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"An identifier to retrieve the next page of results. Specify only if an error occurs during the original request. Make sure any criteria specified in the original request are still specified when using the NextPageToken.\"/>"
        + "     <input name=\"Subscriber_Id\" description=\"Used to retrieve lists the specified User_Id is subscribed to.\" other:appwizard=\"true\"/>"
        + "    <input name=\"Subscriber_Screen_Name\" description=\"Used to retrieve lists the specified User_Screen_Name is subscribed to.\" other:appwizard=\"true\"/>"
        + "    <input name=\"Member_Id\" description=\"Used to retrieve lists the specified User_Id is a member of.\" other:appwizard=\"true\"/>"
        + "    <input name=\"Member_Screen_Name\" description=\"Used to retrieve lists the specified User_Screen_Name is a member of.\" other:appwizard=\"true\"/>"
        + "    <input name=\"Owner_User_Id\" description=\"Alternative method of specifying a list. Use this with a Slug to specify a list without the List_Id.\" other:appwizard=\"true\"/>"
        + "\t<input name=\"Filter_To_Owned_Lists\" xs:type=\"boolean\" description=\"When set to true or 1 , will return just lists the authenticating user owns, and the user represented by user_id or screen_name is a member of.\" other:appwizard=\"true\" />"
        + "      </rsb:info>"
        + "    <rsb:script method=\"GET\">"
        + "    <!-- 20 is the maximum number of lists that will be displayed per page when a Member_Id or Member_Screen_Name is specified. -->"
        + "    <rsb:set attr=\"_input.limit\" value=\"20\"/>"
        + "    <rsb:set attr=\"operationname\" value=\"twitterListAll\"/>"
        + "    <rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "      <rsb:push item=\"out\"/>"
        + "    </rsb:call>"
        + "  </rsb:script>"
        + "  </rsb:script>");


    // List-subscriber table shaped like LISTMEMBERS.RSD. List_Id references Lists.ID with a
    // default value and other:reflectvalue. The only GET block sets _input.limit to 20 and
    // operationname to twitterListSubscribers. The Created_At element is split right after
    // readonly="true". The next literal begins with spaces, which keep that attribute apart from
    // required. Removing those spaces would join the two attributes into invalid XML.
    defaultscripts.put("LISTSUBSCRIBERS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
        + "  <rsb:info title=\"ListSubscribers\" description=\"Query the subscribers to a specified list.\">"
        + "    <attr name=\"ID\"                    xs:type=\"string\"       readonly=\"true\"      key=\"true\"           columnsize=\"30\" desc=\"The Id of the user.\" />"
        + "     <attr name=\"List_Id\"               xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Lists.ID\"                    default=\"2031945\"   other:reflectvalue=\"true\"      desc=\"Used to specify the list Id to retrieve tweets from.\" other:appwizard=\"true\"/>"
        + "     <attr name=\"Name\"                  xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Users.Name\"                  desc=\"The name of the user.\"/>"
        + "     <attr name=\"Screen_Name\"           xs:type=\"string\"       readonly=\"true\"      required=\"true\"      references=\"Users.Screen_Name\"           desc=\"The screen name of the user.\"/>"
        + "     <attr name=\"Location\"              xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The location of the user.\"/>"
        + "     <attr name=\"Profile_URL\"           xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The URL for the user's profile.\"/>"
        + "     <attr name=\"Profile_Image_URL\"     xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The URL for the image of the user.\"/>"
        + "     <attr name=\"Protected\"             xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     desc=\"The privacy flag of the user. If true, then the user's account is private and only their approved followers can read their tweets or see extended information about them.\"/>"
        + "     <attr name=\"Lang\"                  xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The ISO language code of the user.\"/>"
        + "     <attr name=\"Created_At\"            xs:type=\"datetime\"     readonly=\"true\""
        + "      required=\"false\"     desc=\"When the user account was created.\"/>"
        + "     <attr name=\"Friends_Count\"         xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     desc=\"The number of people this user is following.\"/>"
        + "     <attr name=\"Followers_Count\"       xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     desc=\"The number of followers the user has.\"/>"
        + "     <attr name=\"Favourites_Count\"       xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     desc=\"The number of favorites the user has.\"/>"
        + "     <attr name=\"Statuses_Count\"        xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     desc=\"The number of status updates or tweets the user has made.\"/>"
        + "     <attr name=\"UTC_Offset\"            xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     desc=\"The Coordinated Universal Time offset for the user in seconds.\"/>"
        + "     <attr name=\"Time_Zone\"             xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The time zone of the user.\"/>"
        + "     <attr name=\"Notifications\"         xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     desc=\"Boolean indicating if the user has notifications enabled.\"/>"
        + "     <attr name=\"Geo_Enabled\"           xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     desc=\"Boolean indicating if the user has geo-enabled turned on in their profile.\"/>"
        + "     <attr name=\"Verified\"              xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     desc=\"Boolean indicating if the user account has been verified.\"/>"
        + "     <attr name=\"Following\"             xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     desc=\"Boolean indicating if the user is following you.\"/>"
        + "     <attr name=\"Contributors_Enabled\"  xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     desc=\"Boolean indicating if contributors are enabled for the account. Typically used in multiuser accounts.\"/>"
        + "     <attr name=\"Follow_Request_Sent\"   xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     desc=\"If the user is a protected user, this column indicates if the authenticated user has sent a request to follow them.\"/>"
        + "     <attr name=\"Listed_Count\"          xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     desc=\"The number of public lists a user is listed in. -1 if unknown.\"/>"
        + "     <attr name=\"Is_Translator\"         xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     desc=\"Boolean indicating if the user contributes to translating Twitter in other languages.\"/>"
        + "    \t<input name=\"NextPageToken\"         xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"An identifier to retrieve the next page of results. Specify only if an error occurs during the original request. Make sure any criteria specified in the original request are still specified when using the NextPageToken.\"/>"
        + "           </rsb:info>"
        + "    <rsb:script method=\"GET\">"
        + "    <!-- 20 is the maximum number of results returned per page. -->"
        + "    <rsb:set attr=\"_input.limit\" value=\"20\"/>"
        + "    <rsb:set attr=\"operationname\" value=\"twitterListSubscribers\"/>"
        + "    <rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "      <rsb:push item=\"out\"/>"
        + "    </rsb:call>"
        + "  </rsb:script>"
        + "  </rsb:script>");


    // Mentions table with only a GET block, which sets _input.limit to 200 and operationname to
    // twitterStatusMentions. ID is the readonly key, read from id_str, and IDLong is a long column
    // read from id. Text comes from full_text. The three entity columns are aggregates read from
    // paths under /entities, each sized at 5000. The inputs Include_Entities, which defaults to
    // false, and Include_Retweets, which defaults to true, both list true,false as their allowed
    // values.
    defaultscripts.put("MENTIONS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
        + "  <rsb:info title=\"Mentions\" description=\"Query the most recent mentions (tweet containing @username) for the authenticating user.\">"
        + "    <attr name=\"ID\"                     xs:type=\"string\"       readonly=\"true\"      key=\"true\"           other:outputname=\"id_str\"  columnsize=\"100\" desc=\"The Id of the status update or tweet. Set this value when inserting to instead retweet an existing tweet.\" />"
        + "     <attr name=\"IDLong\"                 xs:type=\"long\"         readonly=\"false\"     key=\"false\"          other:outputname=\"id\"      desc=\"The long type Id of the status update or tweet.\" />"
        + "     <attr name=\"Created_At\"             xs:type=\"datetime\"     readonly=\"true\"      required=\"false\"     desc=\"When the tweet was made.\"/>"
        + "     <attr name=\"Text\"                   xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:outputname=\"full_text\"   desc=\"The text of the tweet.\"/>"
        + "     <attr name=\"Source\"                 xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"Source of the tweet.\"/>"
        + "     <attr name=\"Favorited\"              xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     desc=\"Boolean indicating if this tweet has been favorited.\"/>"
        + "     <attr name=\"Favorite_Count\"         xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     desc=\"The approximate number of times this tweet has been favorited.\"/>"
        + "     <attr name=\"Retweet_Count\"          xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     desc=\"The number of times the tweet has been retweeted.\"/>"
        + "     <attr name=\"Retweeted_Status_Id\"    xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"Id of the tweet which was retweeted by this one. Empty if the current tweet is not a retweet.\"/>"
        + "     <attr name=\"User_Id\"                xs:type=\"string\"       readonly=\"true\"      "
        + "required=\"false\"     references=\"Users.ID\"               desc=\"Id of the user who made the tweet.\"/>"
        + "     <attr name=\"User_Name\"              xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Users.Name\"             desc=\"Name of the user who made the tweet.\"/>"
        + "     <attr name=\"User_Screen_Name\"       xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Users.Screen_Name\"      desc=\"Screen name of the user who made the tweet.\"/>"
        + "     <attr name=\"User_Location\"          xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"Location of the user who made the tweet.\"/>"
        + "     <attr name=\"User_Profile_URL\"       xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"URL to the profile of the user who made the tweet.\"/>"
        + "     <attr name=\"User_Profile_Image_URL\" xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"URL to the user's profile image.\"/>"
        + "     <attr name=\"User_Mentions\"          xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:isaggregate=\"true\"     other:relativexpath=\"/entities/user_mentions\"   desc=\"Mentions of other users in the tweet, returned as an XML aggregate.\"   columnsize=\"5000\"/>"
        + "     <attr name=\"URLs\"                   xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:isaggregate=\"true\"     other:relativexpath=\"/entities/urls\"            desc=\"URLs in the tweet, returned as an XML aggregate.\"   columnsize=\"5000\"/>"
        + "     <attr name=\"Hashtags\"               xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:isaggregate=\"true\"     other:relativexpath=\"/entities/hashtags\"        desc=\"Hashtags in the tweet, returned as an XML aggregate.\"   columnsize=\"5000\"/>"
        + "         <input name=\"NextPageToken\"          xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"An identifier to retrieve the next page of results. Specify only if an error occurs during the original request. Make sure any criteria specified in the original request are still specified when using the NextPageToken.\"/>"
        + "     <input name=\"Min_ID\" desc=\"Specifies the lowest Id to return results for. Ids are stored in increasing numerical order, so specifying this value means that only tweets that are equal to or newer than the creation date of the specified Id will be returned. The Min_Id must be a valid number but does not need to be a valid tweet Id.\"/>"
        + "    <input name=\"Max_ID\" desc=\"Specifies the highest Id to return results for. Ids are stored in increasing numerical order, so specifying this value means that only tweets that are equal to or older than the creation date of the specified Id will be returned. The Max_Id must be a valid number but does not need to be a valid tweet Id.\"/>"
        + "    <input name=\"Include_Entities\" description=\"Boolean indicating whether or not to include entities such as URLs, hashtags, and user mentions in the response.\" default=\"false\" values=\"true,false\"/>"
        + "    <input name=\"Include_Retweets\" description=\"Boolean indicating whether or not to include retweets in the result set.\" default=\"true\" values=\"true,false\"/>"
        + "      </rsb:info>"
        + "    <rsb:script method=\"GET\">"
        + "    <!-- 200 is the maximum number of results results returned per page. -->"
        + "    <rsb:set attr=\"_input.limit\" value=\"200\"/>"
        + "    <rsb:set attr=\"operationname\" value=\"twitterStatusMentions\"/>"
        + "    <rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "      <rsb:push item=\"out\"/>"
        + "    </rsb:call>"
        + "  </rsb:script>"
        + "  </rsb:script>");


    // Retweets table with only a GET block, which sets _input.limit to 100 and operationname to
    // twitterStatusRetweetsOfMe. Besides the tweet fields shared with MENTIONS.RSD, it declares
    // withheld, coordinate, place and reply columns. Contributors is an aggregate read from
    // /contributors. User_Id references Users.ID, and its description allows it as a WHERE filter
    // for another user. Min_ID and Max_ID are declared with a description only, with no type or
    // flags.
    defaultscripts.put("RETWEETS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
        + "  <rsb:info title=\"Retweets\" description=\"Query a list of retweets of the authenticated user.\">"
        + "    <attr name=\"ID\"                      xs:type=\"string\"       readonly=\"true\"      key=\"true\"           other:outputname=\"id_str\"   columnsize=\"30\" desc=\"The Id of the status update or tweet.\" />"
        + "     <attr name=\"IDLong\"                  xs:type=\"long\"         readonly=\"true\"      required=\"false\"     other:outputname=\"id\"       desc=\"The long type Id of the status update or tweet.\" />"
        + "     <attr name=\"Created_At\"              xs:type=\"datetime\"     readonly=\"true\"      required=\"false\"     desc=\"When the tweet was made.\"/>"
        + "     <attr name=\"Text\"                    xs:type=\"string\"       readonly=\"false\"     required=\"false\"     other:outputname=\"full_text\"   desc=\"The text of the tweet.\"/>"
        + "     <attr name=\"Lang\"                    xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"Language code the tweet was made in.\"/>"
        + "     <attr name=\"Source\"                  xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"Source of the tweet.\"/>"
        + "     <attr name=\"Favorited\"               xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     desc=\"Boolean indicating if this tweet has been favorited.\"/>"
        + "     <attr name=\"Favorite_Count\"          xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     desc=\"The approximate number of times this tweet has been favorited.\"/>"
        + "     <attr name=\"Retweeted\"               xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     desc=\"Boolean indicating if this tweet has been retweeted.\"/>"
        + "     <attr name=\"Retweet_Count\"           xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     desc=\"The number of times the tweet has been retweeted.\"/>"
        + "     <attr name=\"Retweeted_Status_Id\"     xs:type=\"string\"   "
        + "    readonly=\"true\"      required=\"false\"     desc=\"Id of the tweet which was retweeted by this one. Empty if the current tweet is not a retweet.\"/>"
        + "     <attr name=\"Truncated\"               xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     desc=\"Boolean indicating if this tweet has been truncated.\"/>"
        + "     <attr name=\"Filter_Level\"            xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"Indicates the maximum value that may be used and still stream this tweet.\"/>"
        + "     <attr name=\"Possibly_Sensitive\"      xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"This field is available only when a tweet contains a link. The meaning of the field does not pertain to the tweet content itself, but instead it is an indicator that the URL contained in the tweet may contain content or media identified as sensitive content.\"/>"
        + "     <attr name=\"Withheld_Copyright\"      xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     desc=\"When present and set to true, it indicates that this piece of content has been withheld due to a DMCA complaint.\"/>"
        + "     <attr name=\"Withheld_Scope\"          xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"When present, this column indicates whether the content being withheld is the status or a user.\"/>"
        + "     <attr name=\"Withheld_In_Countries\"   xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"A list of uppercase, two-letter country codes of the countries this content is withheld from.\"/>"
        + "     <attr name=\"Contributors\"            xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:isaggregate=\"true\"     other:relativexpath=\"/contributors\"           desc=\"An XML collection of user objects (usually only one) indicating users who contributed to the authorship of the tweet, on behalf of the official tweet author.\"   columnsize=\"5000\"/>"
        + "     <attr name=\"Coordinates_Coordinates\" xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The geographic coordinates of this tweet (longitude first, then latitude).\"/>"
        + "     <attr name=\"Coordinates_Type\"        xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The type of coordinate, if applicable.\"/>"
        + "     <attr name=\"Place_Full_Name\"         xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The full name of the location of this tweet (city and state).\"/>"
        + "    <attr name=\"Place_Country\"           xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The country of origin of this tweet.\"/>"
        + "    <attr name=\"Current_User_Retweet_Id\" xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"Details the tweet Id of the authenticated user's own retweet (if it exists) of this tweet.\"/>"
        + "     <attr name=\"Scopes\"                  xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"A set of key-value pairs indicating the intended contextual delivery of the containing tweet. Currently used by Twitter's promoted products.\"/>"
        + "     <attr name=\"In_Reply_To_Status_Id\"   xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"Represents the Id of the original status if this tweet is in reply to another.\"/>"
        + "     <attr name=\"User_Id\"                 xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Users.ID\"             desc=\"Id of the user who made the tweet. Use this in the WHERE clause to get retweets for a specific user other than the authenticated user.\"/>"
        + "     <attr name=\"User_Name\"               xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Users.Name\"           desc=\"Name of the user who made the tweet.\"/>"
        + "     <attr name=\"User_Screen_Name\"        xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Users.Screen_Name\"    desc=\"Screen name of the user who made the tweet.\"/>"
        + "     <attr name=\"User_Location\"           xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"Location of the user who made the tweet.\"/>"
        + "     <attr name=\"User_Profile_URL\"        xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"URL to the user who made the tweet.\"/>"
        + "     <attr name=\"User_Profile_Image_Url\"  xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"URL to the profile image for the user who made the tweet.\"/>"
        + "     <attr name=\"User_Mentions\"           xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:isaggregate=\"true\"     other:relativexpath=\"/entities/user_mentions\"   desc=\"Mentions of other users in the tweet, returned as an XML aggregate.\"   columnsize=\"5000\"/>"
        + "     <attr name=\"URLs\"                    xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:isaggregate=\"true\"     other:relativexpath=\"/entities/urls\"            desc=\"URLs in the tweet, returned as an XML aggregate.\"   columnsize=\"5000\"/>"
        + "     <attr name=\"Hashtags\"                xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:isaggregate=\"true\"     other:relativexpath=\"/entities/hashtags\"        desc=\"Hashtags in the tweet, returned as an XML aggregate.\"   columnsize=\"5000\"/>"
        + "         <input name=\"NextPageToken\"           xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"An identifier to retrieve the next page of results. Specify only if an error occurs during the original request. Make sure any criteria specified in the original request are still specified when using the NextPageToken.\"/>"
        + "     <input name=\"Min_ID\" desc=\"Specifies the lowest Id to return results for. Ids are stored in increasing numerical order, so specifying this value means that only retweets that are equal to or newer than the creation date of the specified Id will be returned. The Min_Id must be a valid number but does not need to be a valid retweet Id.\"/>"
        + "    <input name=\"Max_ID\" desc=\"Specifies the highest Id to return results for. Ids are stored in increasing numerical order, so specifying this value means that only retweets that are equal to or older than the creation date of the specified Id will be returned. The Max_Id must be a valid number but does not need to be a valid retweet Id.\"/>"
        + "    <input name=\"Include_Entities\" description=\"Boolean indicating whether or not to include entities such as URLs, hashtags, and user mentions in the response.\" default=\"false\" values=\"true,false\"/>"
        + "  </rsb:info>"
        + "    <rsb:script method=\"GET\">"
        + "    <!-- 100 is the maximum number of results return per page. -->"
        + "    <rsb:set attr=\"_input.limit\" value=\"100\"/>"
        + "    <rsb:set attr=\"operationname\" value=\"twitterStatusRetweetsOfMe\"/>"
        + "    <rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "      <rsb:push item=\"out\"/>"
        + "    </rsb:call>"
        + "  </rsb:script>"
        + "  </rsb:script>");


    // Connection-test script with an empty rsb:info block. The twitteradoTestConnection call sits
    // directly in the outer script rather than inside a method block. It has no output attribute
    // and nothing is pushed, so a run of this script emits no item. Its key follows the same .RSD
    // naming as the data tables, so it appears among the names that getScriptNames returns.
    defaultscripts.put("SYS_CONNECT.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
        + "  <rsb:info title=\"Sys_Connect\" description=\"This is a system table that you can use to test a connection.\">"
        + "  </rsb:info>"
        + "    <rsb:call op=\"twitteradoTestConnection\"/>"
        + "  </rsb:script>");


    // Index-metadata table whose columns describe an index: names of index, column, catalog,
    // schema and table, plus IsUnique and IsPrimary as booleans, type and sort order. TableName is
    // also declared as an input that names the table to inspect. The body pushes coreListIndexes
    // directly, without setting operationname or calling twitteradoOperation. Its closing tag has
    // no leading spaces, which makes no difference to the XML.
    defaultscripts.put("SYS_INDEXES.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
        + "  <rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\">"
        + "    <attr name=\"IndexName\"                    desc=\"The name of the index.\" />"
        + "    <attr name=\"ColumnName\"                   desc=\"The name of the column.\" />"
        + "    <attr name=\"CatalogName\"                  desc=\"The name of the catalog.\" />"
        + "    <attr name=\"SchemaName\"                   desc=\"The name of the schema.\" />"
        + "    <attr name=\"TableName\"                    desc=\"The name of the table.\" />"
        + "    <attr name=\"IsUnique\"   xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\"/>"
        + "    <attr name=\"IsPrimary\"  xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\"  />"
        + "    <attr name=\"Type\"                         desc=\"The type of the column.\" />"
        + "    <attr name=\"SortOrder\"                    desc=\"The order used in the collation of the index.\" />"
        + "        <input name=\"TableName\" desc=\"The name of the table to list indexes for.\" />"
        + "  </rsb:info>"
        + "  <rsb:push op=\"coreListIndexes\" />"
        + "</rsb:script>");


    // Trends table with only a GET block, which sets _input.limit to 100 and operationname to
    // twitterTrends. ID's description gives its syntax as Date | #. Latitude and Longitude are
    // readonly columns with default values, and the WoeId description says a supplied value avoids
    // an extra lookup request. Every column here is readonly and not required.
    defaultscripts.put("TRENDS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
        + "  <rsb:info title=\"Trends\" description=\"Query the daily trending topics from Twitter.\">"
        + "    <attr name=\"ID\"                    xs:type=\"string\"       readonly=\"true\"      key=\"true\"           columnsize=\"100\" desc=\"A unique Id for the trending topic, denoted by the syntax Date | #\" />"
        + "     <attr name=\"Date\"                  xs:type=\"datetime\"     readonly=\"true\"      required=\"false\"     desc=\"The date for the trending topic.\"/>"
        + "     <attr name=\"Topic\"                 xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The name of the trending topic.\"/>"
        + "    <attr name=\"WoeId\"                 xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"A Where on Earth Id for the location the topic is trending. Input this to keep from making an extra request to get the woeId from Twitter each time.\"/>"
        + "    <attr name=\"Country\"               xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The country the topic is trending in.\"/>"
        + "    <attr name=\"CountryCode\"           xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The country code the topic is trending in.\"/>"
        + "    <attr name=\"Latitude\"              xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The latitude where trends are being searched for.\"   default=\"40.7142\"/>"
        + "    <attr name=\"Longitude\"             xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The longitude where trends are being searched for.\"  default=\"-74.0064\"/>"
        + "    <attr name=\"Search_Terms\"          xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The search terms you would need to search for this trending topic.\"/>"
        + "    <attr name=\"Events\"                xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"Any events associated with the topic.\"/>"
        + "    <attr name=\"Url\"                   xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"A URL to the Twitter search for this topic.\"/>"
        + "    <attr name=\"Promoted_Content\"      xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"Any promoted content that is associated with the topic.\"/>"
        + "  </rsb:info>"
        + "    <rsb:script method=\"GET\">"
        + "    <rsb:set attr=\"_input.limit\" value=\"100\"/>"
        + "    <rsb:set attr=\"operationname\" value=\"twitterTrends\"/>"
        + "    <rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "      <rsb:push item=\"out\"/>"
        + "    </rsb:call>"
        + "  </rsb:script>"
        + "  </rsb:script>");


    // Tweets table, the largest schema in the map. ID is the writable key, IDLong reads /id_str,
    // and the From_User columns read nested /user paths. SearchTerms carries other:reflectvalue,
    // and its own description limits which other inputs may combine with it. The inputs cover
    // paging, list selection, geocode, retweet, media, EnvType (default 30day) and DevEnvironment.
    // GET sets _input.limit to 100 with twitterStatusHomeTimeline, POST uses twitterStatusUpdate,
    // and DELETE uses twitterStatusDelete. MERGE throws code 300. The long runs of spaces before
    // rsb:info and the ID attribute are whitespace between tags.
    defaultscripts.put("TWEETS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
        + "                                                                                                                      <rsb:info title=\"Tweets\" description=\"Create, delete, and query status updates and tweets from the authenticated user.\">"
        + "                                                           <attr name=\"ID\"                              xs:type=\"string\"       readonly=\"false\"     key=\"true\"                                          columnsize=\"30\"                                                             desc=\"The Id of the status update or tweet. Set this value when inserting to retweet an existing tweet.\" />"
        + "     <attr name=\"IDLong\"                          xs:type=\"long\"         readonly=\"false\"     required=\"false\"   other:relativexpath=\"/id_str\"                                                                              desc=\"The long type Id of the status update or tweet.\" />"
        + "    <attr name=\"SearchTerms\"                     xs:type=\"string\"       readony=\"true\"       required=\"false\"     other:reflectvalue=\"true\"      columnsize=\"200\"             other:appwizard=\"true\"                         description=\"The SearchTerms to search against. This cannot be used with the Screen_Name or User_Id inputs. For more information on using the advanced query operators, see the Twitter API documentation here: https://dev.twitter.com/docs/using-search. Roughly 1500 results can be returned using the SearchTerms.\"/>"
        + "    <attr name=\"Created_At\"                      xs:type=\"datetime\"     readonly=\"true\"      required=\"false\"                                                                                                                desc=\"When the tweet was made.\"/>"
        + "     <attr name=\"Text\"                            xs:type=\"string\"       readonly=\"false\"     required=\"false\"                                    other:outputname=\"full_text\"           "
        + "                                     desc=\"The text of the tweet.\"/>"
        + "     <attr name=\"Lang\"                            xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"Language code the tweet was made in.\"/>"
        + "     <attr name=\"Source\"                          xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"Source of the tweet.\"/>"
        + "     <attr name=\"Favorited\"                       xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"                                                                                                                desc=\"Boolean indicating if this tweet has been favorited.\"/>"
        + "     <attr name=\"Favorite_Count\"                  xs:type=\"integer\"      readonly=\"true\"      required=\"false\"                                                                                                                desc=\"The approximate number of times this tweet has been favorited.\"/>"
        + "     <attr name=\"Retweeted\"                       xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"                                                                                                                desc=\"Boolean indicating if this tweet has been retweeted.\"/>"
        + "     <attr name=\"Retweet_Count\"                   xs:type=\"integer\"      readonly=\"true\"      required=\"false\"                                                                                                                desc=\"The number of times the tweet has been retweeted.\"/>"
        + "     <attr name=\"Retweeted_Status_Id\"             xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                               "
        + "                 desc=\"Id of the tweet which was retweeted by this one. Empty if the current tweet is not a retweet.\"/>"
        + "     <attr name=\"Truncated\"                       xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"                                                                                                                desc=\"Boolean indicating if this tweet has been truncated.\"/>"
        + "     <attr name=\"Filter_Level\"                    xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"Indicates the maximum value of the Filter_Level parameter that can be used and still stream this tweet.\"/>"
        + "     <attr name=\"Possibly_Sensitive\"              xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"This field is available only when a tweet contains a link. The meaning of the field does not pertain to the tweet content itself, but instead it is an indicator that the URL contained in the tweet may contain content or media identified as sensitive content.\"/>"
        + "     <attr name=\"Withheld_Copyright\"              xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"                                                                                                                desc=\"When present and set to true, indicates that this piece of content has been withheld due to a DMCA complaint.\"/>"
        + "     <attr name=\"Withheld_Scope\"                  xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"When present, indicates whether the content being withheld is the status or a user.\"/>"
        + "     <attr name=\"Withheld_In_Countries\"           xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"A list of uppercase, two-letter country codes this content is withheld from.\"/>"
        + "     <attr name=\"Contributors\"                    xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:isaggregate=\"true\"       columnsize=\"5000\"            other:relativexpath=\"/contributors\"            desc=\"An XML collection of user objects (usually only one) indicating users who contributed to the authorship of the tweet, on behalf of the official tweet author.\"/>"
        + "     <attr name=\"Coordinates_Coordinates\"         xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"The geographic coordinates of this tweet (longitude first, then latitude).\"/>"
        + "     <attr name=\"Coordinates_Type\"                xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"The type of coordinate, if applicable.\"/>"
        + "     <attr name=\"Place_Full_Name\"                 xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"The full name of the location of this tweet (city and state).\"/>"
        + "    <attr name=\"Place_Country\"                   xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"The country of origin of this tweet.\"/>"
        + "    <attr name=\"Current_User_Retweet_Id\"         xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                           "
        + "                                                     desc=\"Details the tweet Id of the authenticated user's own retweet (if it exists) of this tweet.\"/>"
        + "     <attr name=\"Scopes\"                          xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"A set of key-value pairs indicating the intended contextual delivery of the containing tweet. Currently used by Twitter's promoted products.\"/>"
        + "     <attr name=\"In_Reply_To_Status_Id\"           xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"Represents the Id of the original status if this tweet is in reply to another.\"/>"
        + "     <attr name=\"From_User_Id\"                    xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Users.ID\"                                      other:relativexpath=\"/user/id\"                  desc=\"Id of the user who made the tweet. Use this in the WHERE clause to get tweets for the specified user.\"/>"
        + "     <attr name=\"From_User_Screen_Name\"           xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Users.Screen_Name\"                             other:relativexpath=\"/user/screen_name\"         desc=\"Screen name of the user who made the tweet. Use this in the WHERE clause to get tweets for the specified user.\"/>"
        + "     <attr name=\"From_User_Name\"                  xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Users.Name\"                                    other:relativexpath=\"/user/name\"                desc=\"Name of the user who made the tweet.\"/>"
        + "     <attr name=\"From_User_Location\"              xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                              "
        + "                  other:relativexpath=\"/user/location\"            desc=\"Location of the user who made the tweet.\"/>"
        + "     <attr name=\"From_User_Profile_URL\"           xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                other:relativexpath=\"/user/url\"                 desc=\"URL to the user who made the tweet. This is not returned when a SearchTerms is specified.\"/>"
        + "    <attr name=\"From_User_Profile_Image_Url\"     xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                other:relativexpath=\"/user/profile_image_url\"   desc=\"URL to the profile image for the from user.\"/>"
        + "     <attr name=\"To_User_Id\"                      xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Users.ID\"                                                                                      desc=\"Id of the user who made the tweet. Use this in the WHERE clause to get tweets for the specified user.\"/>"
        + "     <attr name=\"To_User_Screen_Name\"             xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Users.Screen_Name\"                                                                             desc=\"Screen name of the user who made the tweet.\"/>"
        + "     <attr name=\"User_Mentions\"                   xs:type=\"string\"       readonly=\"true\"      required=\"false\"     columnsize=\"5000\"              other:isaggregate=\"true\"    other:relativexpath=\"/entities/user_mentions\"   desc=\"Mentions of other users in the tweet, returned as an XML aggregate.\"/>"
        + "     <attr name=\"URLs\"                            xs:type=\"string\"       readonly=\"true\"      required=\"false\"     columnsize=\"5000\"              other:isaggregate=\"true\"    other:relativexpath=\"/entities/urls\"            desc=\"URLs in the tweet, returned as an XML aggregate. If SearchTerms is specified, set Include_Entities=true to retrieve URLs.\"/>"
        + "     <attr name=\"Hashtags\"                        xs:type=\"string\"       readonly=\"true\"      required=\"false\"     columnsize=\"5000\"              other:isaggregate=\"true\"    other:relativexpath=\"/entities/hashtags\"        desc=\"Hashtags in the tweet, returned as an XML aggregate. If SearchTerms is specified, set Include_Entities=true to retrieve Hashtags.\"/>"
        + "     <attr name=\"Media\"                           xs:type=\"string\"       readonly=\"true\"      required=\"false\"     columnsize=\"5000\"              other:isaggregate=\"true\"    other:relativexpath=\"/entities/media\"           desc=\"Media in the tweet, returned as an XML aggregate. If SearchTerms is specified, set Include_Entities=true to retrieve Media.\"/>"
        + "         <input name=\"NextPageToken\"                   xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                                       desc=\"An identifier to retrieve the next page of results. Specify only if an error occurs during the original request. Make sure any criteria specified in the original request are still specified when using the NextPageToken.\"/>"
        + "     <input name=\"Min_ID\" desc=\"Specifies the lowest Id to return results for. Ids are stored in increasing numerical order, so specifying this value means that only tweets that are equal to or newer than the creation date of the specified Id will be returned. The Min_Id must be a valid number but does not need to be a valid tweet Id.\"/>"
        + "    <input name=\"Max_ID\" desc=\"Specifies the highest Id to return results for. Ids are stored in increasing numerical order, so specifying this value means that only tweets that are equal to or older than the creation date of the specified Id will be returned. The Max_Id must be a valid number but does not need to be a valid tweet Id.\"/>"
        + "    <input name=\"Include_Entities\" description=\"Boolean indicating whether or not to include entities such as URLs, hashtags, and user mentions in the response.\" default=\"false\" values=\"true,false\"/>"
        + "    <input name=\"Include_Retweets\" description=\"Boolean indicating whether or not to include retweets in the result set. Only useful when no filters are specified (listing own tweets), From_User_Id, From_User_Screen_Name are specified (listing a user's tweets) or when List_Id is specified (listing the tweets from a list of User ids). Has no effect when used with SearchTerms. By default twitter includes retweets.\" default=\"true\" values=\"true,false\"/>"
        + "    <input name=\"Result_Type\" description=\"Indicates the type of results to return when using a SearchTerms. Currently Twitter has only popular and recent results.\" value=\"popular,recent\" other:appwizard=\"true\"/>"
        + "    <input name=\"List_Id\" description=\"Used to specify the list Id to retrieve tweets from. This value does not work with SearchTerms, Screen_Name, or User_Id.\" other:appwizard=\"true\"/>"
        + "    <input name=\"Slug\" description=\"Alternative method of specifying a list. Use this in with an Owner_User_Id and Owner_Screen_Name to specify a list without a List_Id.\" other:appwizard=\"true\"/>"
        + "    <input name=\"Owner_User_Id\" description=\"Alternative method of specifying a list. Use this with a Slug to specify a list without the list Id.\" other:appwizard=\"true\"/>"
        + "    <input name=\"Owner_Screen_Name\" description=\"Alternative method of specifying a list. Use this with a Slug to specify a list without the List_Id.\" other:appwizard=\"true\"/>"
        + "    <input name=\"Geocode\" description=\"If this parameter is used with a SearchTerms, the query will return tweets from the specified geographical location. The geocode is specified in this manner: Lat,Long,Radius. For example: 37.781157,-122.398720,25mi\" other:appwizard=\"true\"/>"
        + "    <input name=\"RetweetId\" description=\"When making a new tweet, specify this value to retweet the specified tweet.\"/>"
        + "    <input name=\"MediaId\" description=\"A comma-separated value of media Ids to associate with the tweet. You may include up to 4 photos or 1 animated GIF or 1 video in a tweet.\"/>"
        + "    <input name=\"MediaFilePath\" description=\"A comma-separated value of media file paths to associate with the tweet. You may include up to 4 photos or 1 animated GIF or 1 video in a tweet.\"/>"
        + "        <input name=\"EnvType\" desc=\"The environment type you want to use.\" default=\"30day\" values=\"30day,fullarchive\" />"
        + "    <input name=\"DevEnvironment\" desc=\"To begin using the new Premium APIs, you need to setup one or more dev environments for the endpoint and connect it to an app.\"/>"
        + "      </rsb:info>"
        + "    <rsb:script method=\"GET\">"
        + "    <!-- 100 is the maximum number of results returned per page using the SearchTerms. -->"
        + "    <rsb:set attr=\"_input.limit\" value=\"100\"/>"
        + "    <rsb:set attr=\"operationname\" value=\"twitterStatusHomeTimeline\"/>"
        + "    <rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "      <rsb:push item=\"out\"/>"
        + "    </rsb:call>"
        + "  </rsb:script>"
        + "    <rsb:script method=\"MERGE\">"
        + "    <rsb:throw code=\"300\" desc=\"Updates cannot be performed on tweets.\"/>"
        + "  </rsb:script>"
        + "    <rsb:script method=\"POST\">"
        + "    <rsb:set attr=\"operationname\" value=\"twitterStatusUpdate\"/>"
        + "    <rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "      <rsb:push item=\"out\"/>"
        + "    </rsb:call>"
        + "  </rsb:script>"
        + "    <rsb:script method=\"DELETE\">"
        + "    <rsb:set attr=\"operationname\" value=\"twitterStatusDelete\"/>"
        + "    <rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "      <rsb:push item=\"out\"/>"
        + "    </rsb:call>"
        + "  </rsb:script>"
        + "  </rsb:script>");


    // Streaming table whose columns carry no readonly, key or required flags. Follow, Track,
    // Language and Locations are columns, and BackfillCount and Filter_Level are inputs. All six
    // declare other:supportedoperators="=", which limits them to equality filters. The
    // Filter_Level input allows none, low or medium and defaults to none. The GET block sets only
    // operationname, twitterStatusStreaming, and no _input.limit, unlike the other listing tables.
    // The Language description uses &apos;, which an XML parser turns into an apostrophe.
    defaultscripts.put("TWEETSTREAM.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
        + "  <rsb:info title=\"TweetStream\" description=\"Query public data flowing through Twitter.\">"
        + "    <attr name=\"ID\"                            xs:type=\"string\"       columnsize=\"30\" desc=\"The Id of the status update or tweet. Set this value when inserting to retweet an existing tweet.\" />"
        + "     <attr name=\"Created_At\"                    xs:type=\"datetime\"                                                                                           desc=\"When the tweet was made.\"/>"
        + "     <attr name=\"Text\"                          xs:type=\"string\"                                                                                             desc=\"The text of the tweet.\"/>"
        + "     <attr name=\"Lang\"                          xs:type=\"string\"                                                                                             desc=\"Language code the tweet was made in.\"/>"
        + "     <attr name=\"Source\"                        xs:type=\"string\"                                                                                             desc=\"Source of the tweet.\"/>"
        + "     <attr name=\"Favorited\"                     xs:type=\"boolean\"                                                                                            desc=\"Boolean indicating if this tweet has been favorited.\"/>"
        + "     <attr name=\"Favorite_Count\"                xs:type=\"integer\"                                                                                            desc=\"The approximate number of times this tweet has been favorited.\"/>"
        + "     <attr name=\"Retweeted\"                     xs:type=\"boolean\"                                                                                            desc=\"Boolean indicating if this tweet has been retweeted.\"/>"
        + "     <attr name=\"Retweet_Count\"                 xs:type=\"integer\"                                                                                            desc=\"The number of times the tweet has been retweeted.\"/>"
        + "     <attr name=\"Retweeted_Status_Id\"           xs:type=\"string\"                                                                                             desc=\"Id of the tweet which was retweeted by this one. Empty if the current tweet is not a retweet.\"/>"
        + "     <attr name=\"Truncated\"                     xs:type=\"boolean\"                                                                                            desc=\"Boolean indicating if this tweet has been truncated.\"/>"
        + "     <attr name=\"Filter_Level\"                  xs:type=\"string\"                                                                                             desc=\"Indicates the maximum value of the Filter_Level parameter that can be used and still stream this tweet.\"/>"
        + "     <attr name=\"Possibly_Sensitive\"            xs:type=\"string\"                                                                                             desc=\"This field is available only when a tweet contains a link. The meaning of the field does not pertain to the tweet content itself, but instead it is an indicator that the URL contained in the tweet may contain content or media identified as sensitive content.\"/>"
        + "     <attr name=\"Contributors\"                  xs:type=\"string\"       other:isaggregate=\"true\"           other:relativexpath=\"/contributors\"                desc=\"A JSON collection of user objects (usually only one) indicating users who contributed to the authorship of the tweet, on behalf of the official tweet author.\"      columnsize=\"5000\"/>"
        + "     <attr name=\"Coordinates_Coordinates\"       xs:type=\"string\"                                                                                             desc=\"The geographic coordinates of this tweet (longitude first, then latitude).\"/>"
        + "     <attr name=\"Coordinates_Type\"              xs:type=\"string\"                                                                                    "
        + "         desc=\"The type of coordinate, if applicable.\"/>"
        + "     <attr name=\"Place_Full_Name\"               xs:type=\"string\"                                                                                             desc=\"The full name of the location of this tweet (city and state).\"/>"
        + "    <attr name=\"Place_Country\"                 xs:type=\"string\"                                                                                             desc=\"The country of origin of this tweet.\"/>"
        + "    <attr name=\"Current_User_Retweet_Id\"       xs:type=\"string\"                                                                                             desc=\"Details the tweet Id of the authenticated users own retweet (if it exists) of this tweet.\"/>"
        + "     <attr name=\"In_Reply_To_Status_Id\"         xs:type=\"string\"                                                                                             desc=\"Represents the Id of the original status if this tweet is in reply to another.\"/>"
        + "     <attr name=\"In_Reply_To_User_Id\"           xs:type=\"string\"                                                                                             desc=\"Represents the Id of the original user if this tweet is in reply to another.\"/>"
        + "     <attr name=\"From_User_Id\"                  xs:type=\"string\"       references=\"Users.ID\"              other:relativexpath=\"/user/id\"                     desc=\"Id of the user who made the tweet. Use this in the WHERE clause to get tweets for the specified user.\"/>"
        + "     <attr name=\"From_User_Screen_Name\"         xs:type=\"string\"       references=\"Users.Screen_Name\"     other:relativexpath=\"/user/screen_name\"            desc=\"Screen name of the user who made the tweet. Use this in the WHERE clause to get tweets for the specified user.\"/>"
        + "     <attr name=\"From_User_Name\"                xs:type=\"string\"       references=\"Users.Name\"            other:relativexpath=\"/user/name\"                   desc=\"Name of the user who made the tweet.\"/>"
        + "     <attr name=\"From_User_Location\"            xs:type=\"string\"                                          other:relativexpath=\"/user/location\"               desc=\"Location of the user who made the tweet.\"/>"
        + "     <attr name=\"From_User_Profile_URL\"         xs:type=\"string\"                                          other:relativexpath=\"/user/url\"                    desc=\"URL to the user who made the tweet. This is not returned when a SearchTerms is specified.\"/>"
        + "    <attr name=\"From_User_Profile_Image_Url\"   xs:type=\"string\"                                          other:relativexpath=\"/user/profile_image_url\"      desc=\"URL to the profile image for the from user.\"/>"
        + "     <attr name=\"User_Mentions\"                 xs:type=\"string\"       other:isaggregate=\"true\"           other:relativexpath=\"/entities/user_mentions\"      desc=\"Mentions of other users in the tweet, returned as an JSON aggregate.\"  columnsize=\"5000\"/>"
        + "     <attr name=\"URLs\"                          xs:type=\"string\"       other:isaggregate=\"true\"           other:relativexpath=\"/entities/urls\"               desc=\"URLs in the tweet, returned as an XML aggregate.\"   columnsize=\"5000\"/>"
        + "     <attr name=\"Hashtags\"                      xs:type=\"string\"       other:isaggregate=\"true\"           other:relativexpath=\"/entities/hashtags\"           desc=\"Hashtags in the tweet, returned as an XML aggregate.\"    columnsize=\"5000\"/>"
        + "         <attr name=\"Follow\"                        xs:type=\"string\"                                                                                             description=\"A comma separated list of user IDs, indicating the users whose Tweets should be delivered on the stream. Following protected users is not supported.\"           other:supportedoperators=\"=\"/>"
        + "    <attr name=\"Track\"                         xs:type=\"string\"                                                                           "
        + "                  description=\"A comma separated list of phrases which will be used to determine what Tweets will be delivered on the stream.\"                                                 other:supportedoperators=\"=\"/>"
        + "    <attr name=\"Language\"                      xs:type=\"string\"                                                                                             description=\"Setting this parameter to a comma-separated list of BCP 47 language identifiers corresponding to any of the languages listed on Twitter&apos;s advanced search page will only return Tweets that have been detected as being written in the specified languages. \"                          other:supportedoperators=\"=\"/>"
        + "    <attr name=\"Locations\"                     xs:type=\"string\"                                                                                             description=\"A comma separated list of longitude,latitude pairs specifying a set of bounding boxes to filter Tweets by. Only geolocated Tweets falling within the requested bounding boxes will be included unlike the Search API, the location of the user field is not used to filter Tweets.\"         other:supportedoperators=\"=\"/>"
        + "    <input name=\"BackfillCount\"                description=\"When reconnecting to a streaming endpoint, the count parameter may included to attempt to backfill missed messages which occurred during the disconnect period. The supplied value may be an integer from 1 to 150000 or from -1 to -150000. If a positive number is specified, the stream will transition to live values once the backfill has been delivered to the client. If a negative number is specified, the stream will disconnect once the backfill has been delivered to the client.\"        other:supportedoperators=\"=\"/>"
        + "    <input name=\"Filter_Level\"                 description=\"Returned amount of tweets. The default value is none, which includes all available Tweets.\"        other:supportedoperators=\"=\" values=\"none,low,medium\"    default=\"none\"/>"
        + "      </rsb:info>"
        + "    <rsb:script method=\"GET\">"
        + "    <rsb:set attr=\"operationname\" value=\"twitterStatusStreaming\"/>"
        + "    <rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "      <rsb:push item=\"out\"/>"
        + "    </rsb:call>"
        + "  </rsb:script>"
        + "   </rsb:script>");


    // Users table with only a GET block, which sets _input.limit to 20 and operationname to
    // twitterUserLookup. Its ID, Name and Screen_Name columns are the targets of references
    // attributes across this map, as Users.ID, Users.Name and Users.Screen_Name. Renaming any of
    // them would leave those references naming a column that no longer exists. The descriptions of
    // ID and Screen_Name allow comma-separated lists in a WHERE clause. SearchTerms carries
    // other:reflectvalue.
    defaultscripts.put("USERS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
        + "  <rsb:info title=\"Users\" description=\"Query a list of users based on the SearchTerms, Id, or Screen_Name.\">"
        + "    <attr name=\"ID\"                    xs:type=\"string\"       readonly=\"true\"      key=\"true\"           columnsize=\"30\" desc=\"The Id of the user. A comma-separated list of user Ids may be used in the WHERE clause to get data about multiple users.\" />"
        + "     <attr name=\"SearchTerms\"           xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:reflectvalue=\"true\"      desc=\"A SearchTerms to use while searching users. This can return up to 1000 results.\" other:appwizard=\"true\"/>"
        + "      <attr name=\"Name\"                  xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The name of the user.\"/>"
        + "     <attr name=\"Screen_Name\"           xs:type=\"string\"       readonly=\"true\"      required=\"true\"      desc=\"The screen name of the user. A comma-separated list of screen names may be used in the WHERE clause to get data about multiple users.\" />"
        + "     <attr name=\"Location\"              xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The location of the user.\"/>"
        + "     <attr name=\"Profile_URL\"           xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The URL for the user's profile.\"/>"
        + "     <attr name=\"Profile_Image_URL\"     xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The URL for the image of the user.\"/>"
        + "     <attr name=\"Protected\"             xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     desc=\"The privacy flag of the user. If true, then the user's account is private and only their approved followers can read their tweets or see extended information about them.\"/>"
        + "     <attr name=\"Lang\"                  xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The ISO language code of the user.\"/>"
        + "     <attr name=\"Created_At\"            xs:type=\"datetime\"     readonly=\"true\"      required=\"false\"     desc=\"When the user account was created.\"/>"
        + "     <attr name=\"Friends_Count\"         xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     desc=\"The number of people this user is following.\"/>"
        + "     <attr name=\"Followers_Count\"       xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     desc=\"The number of followers the user has.\"/>"
        + "     <attr name=\"Favourites_Count\"      xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     desc=\"The number of favorites the user has.\"/>"
        + "     <attr name=\"Statuses_Count\"        xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     desc=\"The number of status updates or tweets the user has made.\"/>"
        + "     <attr name=\"UTC_Offset\"            xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     desc=\"The Coordinated Universal Time offset for the user in seconds.\"/>"
        + "     <attr name=\"Time_Zone\"             xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The time zone of the user.\"/>"
        + "     <attr name=\"Notifications\"         xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     desc=\"Boolean indicating if the user has notifications enabled.\"/>"
        + "     <attr name=\"Geo_Enabled\"           xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     desc=\"Boolean indicating if the user has geo-enabled turned on in their profile.\"/>"
        + "     <attr name=\"Verified\"              xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     desc=\"Boolean indicating if the user account has been verified.\"/>"
        + "     <attr name=\"Following\"             xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     desc=\"Boolean indicating if the user is following you.\"/>"
        + "     <attr name=\"Contributors_Enabled\"  xs:type=\"boolean\"      readonly=\"true\"    "
        + "  required=\"false\"     desc=\"Boolean indicating if contributors are enabled for the account. Typically used in multiuser accounts.\"/>"
        + "     <attr name=\"Follow_Request_Sent\"   xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     desc=\"If the user is a protected user, this column indicates if the authenticated user has sent a request to follow them.\"/>"
        + "     <attr name=\"Listed_Count\"          xs:type=\"integer\"      readonly=\"true\"      required=\"false\"     desc=\"The number of public lists a user is listed in. -1 if unknown.\"/>"
        + "     <attr name=\"Is_Translator\"         xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     desc=\"Boolean indicating if the user contributes to translating Twitter in other languages.\"/>"
        + "    <attr name=\"Description\"           xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The description of the user.\"/>"
        + "    <attr name=\"Url\"                   xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"A URL to the user page on Twitter.\"/>"
        + "    <attr name=\"Default_Profile\"       xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     desc=\"Boolean indicating if the user is using the default profile design/theme.\"/>"
        + "    <attr name=\"Default_Profile_Image\" xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     desc=\"Boolean indicating if the user is using the default Twitter profile image.\"/>"
        + "    <attr name=\"Profile_Background_Color\"                   xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"Background color for the user's theme.\"/>"
        + "    <attr name=\"Profile_Background_Image_Url\"               xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"HTTP URL for the user's background image in their theme settings.\"/>"
        + "    <attr name=\"Profile_Background_Image_Url_Https\"         xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"HTTPS URL for the user's background image in their theme settings.\"/>"
        + "    <attr name=\"Profile_Background_Tile\"                    xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"     desc=\"Boolean indicating if the user has used the Tile Background checkbox in their theme settings.\"/>"
        + "    <attr name=\"Profile_Image_Url_Https\"                    xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"HTTPS URL for the user's profile image.\"/>"
        + "    <attr name=\"Profile_Link_Color\"                         xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"Hexadecimal color code for the user's links.\"/>"
        + "    <attr name=\"Profile_Sidebar_Border_Color\"               xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The sidebar border color for the user.\"/>"
        + "    <attr name=\"Profile_Sidebar_Fill_Color\"                 xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The sidebar fill color for the user.\"/>"
        + "    <attr name=\"Profile_Text_Color\"                         xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"The hexadecimal color code for text in the user's settings.\"/>"
        + "    <attr name=\"Profile_Use_Background_Image\"               xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"Boolean indicating if the user is using the background image.\"/>"
        + "    <attr name=\"Show_All_Inline_Media\"                      xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"Boolean indicating if the user has enabled viewing all in-line media (pictures, videos, etc).\"/>"
        + "    <input name=\"NextPageToken\"         xs:type=\"string\"       readonly=\"true\"      required=\"false\"     desc=\"An identifier to retrieve the next page of results. Specify only if an error occurs during the original request. Make sure any criteria specified in the original request are still specified when using the NextPageToken.\"/>"
        + "     <input name=\"User_ID\" description=\"The Id of the user to return results for. This can be used in the WHERE clause of an SQL statement as a comma-separated list. Only up to 100 user Ids can be submitted per request.\" other:appwizard=\"true\" />"
        + "     <input name=\"Min_ID\" desc=\"Specifies the lowest Id to return results for. Ids are stored in increasing numerical order, so specifying this value means that only users that are equal to or newer than the creation date of the specified Id will be returned. The Min_Id must be a valid number but does not need to be a valid user Id.\"/>"
        + "    <input name=\"Max_ID\" desc=\"Specifies the highest Id to return results for. Ids are stored in increasing numerical order, so specifying this value means that only users that are equal to or older than the creation date of the specified Id will be returned. The Max_Id must be a valid number but does not need to be a valid user Id.\"/>"
        + "  </rsb:info>"
        + "    <rsb:script method=\"GET\">"
        + "    <!-- 20 is the maximum number of results that will return per page when specifying the SearchTerms. -->"
        + "    <rsb:set attr=\"_input.limit\" value=\"20\"/>"
        + "    <rsb:set attr=\"operationname\" value=\"twitterUserLookup\"/>"
        + "    <rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "      <rsb:push item=\"out\"/>"
        + "    </rsb:call>"
        + "  </rsb:script>"
        + "  </rsb:script>");


    // Geo-search procedure whose rsb:info declares input and output elements rather than attr
    // columns. The body has no method blocks. It sets operationname to twitterGeoSearch and calls
    // twitteradoOperation with output named out. The rsb:push inside the call has no item
    // attribute, unlike the table scripts that push item out. Several lines begin with tab
    // escapes, and the output lines end with a trailing space; both are whitespace between
    // elements.
    defaultscripts.put("GEOSEARCH.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
        + "\t<rsb:info title=\"GeoSearch\" description=\"Run a geo-search against the Twitter service.\">"
        + "\t\t<input name=\"Latitude\" description=\"The latitude to search around. This parameter will be ignored unless it is inside the range -90.0 to 90.0 inclusive. (North is positive.) It will also be ignored if there is not a corresponding Longitude input.\" /> "
        + "\t\t<input name=\"Longitude\" description=\"The longitude to search around. The valid ranges for longitude are -180.0 to 180.0 inclusive. (East is positive). This parameter will be ignored if it is outside that range, if it is not a number, if Geo_Enabled is disabled, or if there not a corresponding Latitude input. \" /> "
        + "\t\t<input name=\"IP\" description=\"An IP address. Used when attempting to fix geo-location based off of the user.\" /> "
        + "\t\t<input name=\"Accuracy\" description=\"A hint on the region in which to search. If a number, then this is a radius in meters, but it can also take a string that is suffixed with ft to specify feet. If this is not passed in, then it is assumed to be 0m. \" /> "
        + "\t\t<input name=\"ContainedWithin\" description=\"The place Id that you would like to restrict the search results to. Setting this value means only places within the given place Id will be found.\" /> "
        + "\t\t<input name=\"Granularity\" description=\"The minimal granularity of place types to return. Valid values are poi, neighborhood, city, admin, or country. If no granularity is provided for the request, neighborhood is assumed. Setting this to city, for example, will find places that have a type of city, admin, or country. \" /> "
        + "\t\t<input name=\"MaxResults\" description=\"A hint as to the number of results to return. This does not guarantee that the number of results returned will equal MaxResults, but instead informs how many nearby results to return.\" /> "
        + "\t\t<input name=\"Query\" description=\"Free-form text to match against while executing a geo-based query. This parameter is best suited for finding nearby locations by name. Note that the query must be URL encoded.\" />"
        + "         <output name=\"Id\" desc=\"The place Id.\"/> "
        + "\t\t<output name=\"Name\" desc=\"Name of the place.\"/> "
        + "\t\t<output name=\"Country\" desc=\"The country name where the coordinates are located.\"/> "
        + "\t\t<output name=\"CountryCode\" desc=\"The code for the country.\"/> "
        + "\t\t<output name=\"FullName\" desc=\"Full name of the place.\"/> "
        + "\t\t<output name=\"Latitude\" desc=\"The latitude of the place.\"/> "
        + "\t\t<output name=\"Longitude\" desc=\"The longitude of the place.\"/> "
        + "\t\t<output name=\"PlaceType\" desc=\"The type of place (city, neighborhood, etc.)\"/> "
        + "\t</rsb:info>"
        + "\t\t<rsb:set attr=\"operationname\" value=\"twitterGeoSearch\"/>"
        + "      <rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "      <rsb:push/>"
        + "\t</rsb:call>"
        + "</rsb:script>");


    // Access-token procedure, the only script here that calls twitteradoGetAccessToken instead of
    // twitteradoOperation. Inside the call body it builds an item named toout.
    // oauthaccesstokensecret takes out.secret_key and oauthaccesstoken takes out.access_token,
    // each passed through def(''), so a missing field becomes an empty string instead of an absent
    // value. expiresin is always the literal -1, which matches the declared meaning of no expiry.
    // The three sets come before the push in the body. AuthMode defaults to APP.
    defaultscripts.put("GETOAUTHACCESSTOKEN.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
        + "\t  <rsb:info title=\"GetOAuthAccessToken\" description=\"Obtains the OAuth access token to be used for authentication with Twitter. If using a Windows application, set AuthMode to APP. If using a Web App, set AuthMode to WEB and specify the AuthToken, AuthKey, and Verifier returned by GetOAuthAuthorizationUrl.\">"
        + "    <input name=\"AuthMode\"  description=\"Enter either APP or WEB. The type of authentication mode to use. Set to APP to get authentication tokens via a Windows app (.exe). Set to WEB to get authentication tokens via a Web app.\" default=\"APP\"/>"
        + "\t    <input name=\"AuthToken\" description=\"The authentication token returned by GetOAuthAuthorizationUrl. Required for only the Web AuthMode.\"/>"
        + "    <input name=\"AuthKey\"   description=\"The AuthKey returned by GetOAuthAuthorizationUrl. Required for only the Web AuthMode.\"/>"
        + "    <input name=\"Verifier\"  description=\"The verifier token returned by Twitter after using the URL obtained with GetOAuthAuthorizationURL. Required for only the Web AuthMode.\"/>"
        + "    <input name=\"State\"              desc=\"Any value that you wish to be sent with the callback.\"/>"
        + "        <output name=\"OAuthAccessToken\"       description=\"The OAuth access token.\"/>"
        + "    <output name=\"OAuthAccessTokenSecret\" description=\"The OAuth access token secret.\"/>"
        + "    <output name=\"ExpiresIn\"              description='The remaining lifetime on the access token. A -1 denotes that it will not expire.'/>"
        + "  </rsb:info>"
        + "\t  <rsb:set attr=\"operationname\" value=\"twitterAuth\"/>"
        + "    <rsb:call op=\"twitteradoGetAccessToken\" output=\"out\">"
        + "    <rsb:set attr=\"toout.oauthaccesstokensecret\" value=\"[out.secret_key | def('')]\"/>"
        + "    <rsb:set attr=\"toout.oauthaccesstoken\" value=\"[out.access_token | def('')]\"/>"
        + "    <rsb:set attr=\"toout.expiresin\" value=\"-1\"/>"
        + "    <rsb:push item=\"toout\"/>"
        + "  </rsb:call>"
        + "  </rsb:script>");


    // Authorization-URL procedure whose literals put the + at the end of each line instead of the
    // start. The joined text is the same either way. Inside the twitteradoOperation call it copies
    // out.token to authtoken, out.secret_key to authkey and out.url to url, each defaulting to an
    // empty string through def(''), and then pushes toout. Its AuthToken and AuthKey outputs share
    // names with the inputs of GETOAUTHACCESSTOKEN.RSB. The descriptions of those inputs say the
    // WEB mode needs them.
    defaultscripts.put("GETOAUTHAUTHORIZATIONURL.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
        "\t  <rsb:info title=\"GetOAuthAuthorizationURL\" description=\"Gets the authorization URL, AuthToken, and AuthKey from Twitter. Navigate to the authorization URL in an Internet browser. This will return a verifier token that you will need to use as input along with the AuthToken for the GetOAuthAccessToken stored procedure.\">" +
        "\t\t    <input name=\"CallbackURL\" desc=\"The URL that Twitter will return to after the user has authorized your app.\"/>" +
        "    <input name=\"State\"              desc=\"Any value that you wish to be sent with the callback.\"/>" +
        "        <output name=\"URL\" desc=\"The URL to be entered into a Web browser to obtain the verifier token and authorize your Twitter app with.\"/>" +
        "    <output name=\"AuthToken\" desc=\"A token used as input for the GetOAuthAccessToken stored procedure to verify the request and obtain the OAuth access token.\"/>" +
        "    <output name=\"AuthKey\" desc=\"A key used as input for the GetOAuthAccessToken stored procedure to verify the request and obtain the OAuth access token.\"/>" +
        "  </rsb:info>" +
        "\t\t  <rsb:set attr=\"operationname\" value=\"twitterGetUserAuthorizationURL\"/>" +
        "    <rsb:call op=\"twitteradoOperation\" output=\"out\">" +
        "    <rsb:set attr=\"toout.authtoken\" value=\"[out.token | def('')]\"/>" +
        "    <rsb:set attr=\"toout.authkey\" value=\"[out.secret_key | def('')]\"/>" +
        "    <rsb:set attr=\"toout.url\" value=\"[out.url | def('')]\"/>" +
        "    <rsb:push item=\"toout\"/>" +
        "  </rsb:call>" +
        "  </rsb:script>");


    // Rate-limit procedure that sets operationname to twitterRateLimitStatus. Inside the call it
    // copies five fields from out into toout: remaining_requests, reset_time, limit,
    // reset_time_seconds and api_request. Each goes through def(''), so a field missing from one
    // result row becomes an empty string in the pushed item. The single Resources input takes a
    // comma-separated list of resource groups. The mixed tabs and spaces at the start of lines are
    // whitespace only.
    defaultscripts.put("GETREMAININGREQUESTS.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
        + "\t  <rsb:info title=\"GetRemainingRequests\" description=\"Returns the number of remaining requests that can be made to Twitter and how long until the request limit is reset.\">"
        + "    <input name=\"Resources\" desc=\"A comma-separated list of the resources you want to request rate limit information about. For example: search,users,statuses\" />"
        + "      <output name=\"Remaining_Requests\" desc=\"The number of remaining API requests.\"/> "
        + "\t\t    <output name=\"Reset_Time\" desc=\"When your available API requests will reset.\"/>"
        + "\t  <output name=\"Reset_Time_Seconds\" desc=\"The time in seconds since 1/1/1970 when your remaining API requests will be reset.\"/> "
        + "\t\t\t  <output name=\"Limit\" desc=\"Your limit of total API requests per window. At the moment, each window is 15 minutes.\"/>"
        + "    <output name=\"Api_Request\" desc=\"The API request the rate limit information returned goes with.\"/> "
        + "\t\t  </rsb:info>"
        + "\t\t<rsb:set attr=\"operationname\" value=\"twitterRateLimitStatus\"/>"
        + "    <rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "    <rsb:set attr=\"toout.remaining_requests\" value=\"[out.remaining_requests | def('')]\"/>"
        + "    <rsb:set attr=\"toout.reset_time\" value=\"[out.reset_time | def('')]\"/>"
        + "    <rsb:set attr=\"toout.limit\" value=\"[out.limit | def('')]\"/>"
        + "    <rsb:set attr=\"toout.reset_time_seconds\" value=\"[out.reset_time_seconds | def('')]\"/>"
        + "    <rsb:set attr=\"toout.api_request\" value=\"[out.api_request | def('')]\"/>"
        + "    <rsb:push item=\"toout\"/>"
        + "  </rsb:call>"
        + "  </rsb:script>");


    // Reverse-geocoding procedure shaped like GEOSEARCH.RSB, with the same eight outputs. Its
    // inputs drop IP, ContainedWithin and Query, leaving accuracy, granularity, coordinates and
    // MaxResults. It sets operationname to twitterGeoReverseGeocode. The push inside the call has
    // no item attribute. The Longitude description contains a double space inside its range text,
    // which affects only the description string.
    defaultscripts.put("REVERSEGEOSEARCH.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
        + "\t<rsb:info title=\"ReverseGeoSearch\" description=\"Reverse-searches a place based on the specified latitude and longitude.\">"
        + "\t\t<input name=\"Accuracy\" description=\"A hint on the region in which to search. If a number, then this is a radius in meters, but it can also take a string that is suffixed with ft to specify feet. If this is not passed in, then it is assumed to be 0m. \" /> "
        + "\t\t<input name=\"Granularity\" description=\"This is the minimal granularity of place types to return. Valid values are poi, neighborhood, city, admin, or country. If no granularity is provided for the request, neighborhood is assumed. Setting this to city, for example, will find places that have a type of city, admin, or country. \" /> "
        + "\t\t<input name=\"Latitude\" description=\"The latitude to search around. This parameter will be ignored unless it is inside the range -90.0 to 90.0 inclusive. (North is positive.) It will also be ignored if there is not a corresponding Longitude input.\" /> "
        + "\t\t<input name=\"Longitude\" description=\"The longitude to search around. The valid ranges for longitude are -180.0 to  180.0 inclusive. (East is positive.) This parameter will be ignored if it is outside that range, if it is not a number, if Geo_Enabled is disabled, or if there not a corresponding Latitude input.\" /> "
        + "\t\t<input name=\"MaxResults\" description=\"A hint as to the number of results to return. This does not guarantee that the number of results returned will equal MaxResults, but instead informs how many nearby results to return.\" />"
        + "     \t\t<output name=\"Id\" desc=\"The place Id.\"/> "
        + "\t\t<output name=\"Name\" desc=\"Name of the place.\"/> "
        + "\t\t<output name=\"Country\" desc=\"The country name where the coordinates are located.\"/> "
        + "\t\t<output name=\"CountryCode\" desc=\"The code of the country.\"/> "
        + "\t\t<output name=\"FullName\" desc=\"Full name of the place.\"/> "
        + "\t\t<output name=\"Latitude\" desc=\"The latitude of the place.\"/> "
        + "\t\t<output name=\"Longitude\" desc=\"The longitude of the place.\"/> "
        + "\t\t<output name=\"PlaceType\" desc=\"The type of place (i.e., city, neighborhood, etc.)\"/> "
        + "\t</rsb:info>"
        + "  <rsb:set attr=\"operationname\" value=\"twitterGeoReverseGeocode\"/>"
        + "\t<rsb:call op=\"twitteradoOperation\" output=\"out\">"
        + "      <rsb:push/>"
        + "\t</rsb:call>"
        + "</rsb:script>");


    // Media-upload procedure whose one input, MediaFilePath, is marked required and takes
    // comma-separated paths. The attribute it sets is spelled operationName, with value
    // UploadMedia. The call names its output toout and pushes that item directly, without building
    // fields through rsb:set the way the OAuth and rate-limit procedures do. The MediaId output
    // name matches the MediaId input that TWEETS.RSD and DIRECTMESSAGES.RSD declare.
    defaultscripts.put("UPLOADMEDIA.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
        + "\t<rsb:info title=\"UploadMedia\"   description=\"Uploads an image or video.\">"
        + "\t\t<input   name=\"MediaFilePath\"      description=\"A comma-separated value of media file path to associate with the Tweet. You can include up to 4 photos or 1 animated GIF or 1 video in a Tweet.\"             required=\"true\"                                      />"
        + "\t\t\t\t<output name=\"MediaId\"             description=\"The Ids of the media uploaded.\"                                                         />"
        + "\t\t</rsb:info>"
        + "    <rsb:set attr=\"operationName\"         value=\"UploadMedia\" />"
        + "  <rsb:call op=\"twitteradoOperation\" output=\"toout\">"
        + "    <rsb:push item=\"toout\" />"
        + "  </rsb:call>"
        + "</rsb:script>");


    // License-activation procedure marked other:ishidden with an empty description. Its two
    // inputs, ProductKey and FileLocation, are both required. The spaces in `required ="true"` are
    // legal XML whitespace before the equals sign. The body pushes coreInstallLicense. This is the
    // same operation SYS_INSTALLTRIALLICENSE.RSB pushes; the two scripts differ only in the inputs
    // they declare.
    defaultscripts.put("SYS_ACTIVATELICENSE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
        "  <rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">" +
        "    <input name=\"ProductKey\"   required =\"true\"     desc=\"The product key to be activated.\"/>" +
        "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>" +
        "  </rsb:info>" +
        "  <rsb:push op=\"coreInstallLicense\"/>" +
        "</rsb:script>");


    // Hidden procedure that pushes coreClearMetadataCache. CacheType lists its allowed values as
    // All, Tables, Views, TableColumns, Procedures and ProcedureParameters. Name takes a table or
    // procedure name. Neither input is marked required. Like the other SYS_ procedures, it uses
    // neither operationname nor twitteradoOperation.
    defaultscripts.put("SYS_CLEARMETADATACACHE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
        "  <rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">" +
        "    <input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />" +
        "    <input name=\"Name\" desc=\"The table or procedure name.\"/>" +
        "  </rsb:info>" +
        "  <rsb:push op=\"coreClearMetadataCache\"/>" +
        "</rsb:script>");


    // Hidden trial-license procedure with three required inputs: Name, Email and FileLocation. It
    // pushes coreInstallLicense, the same operation as SYS_ACTIVATELICENSE.RSB. The script for
    // that operation is therefore selected only by its key in this map, not by anything in the
    // body.
    defaultscripts.put("SYS_INSTALLTRIALLICENSE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
        "  <rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">" +
        "    <input name=\"Name\"         required =\"true\"     desc=\"The user name.\"/>" +
        "    <input name=\"Email\"        required =\"true\"     desc=\"The user email address.\"/>" +
        "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>" +
        "  </rsb:info>" +
        "  <rsb:push op=\"coreInstallLicense\"/>" +
        "</rsb:script>");


    // Internal schema, marked other:isinternal, that has an rsb:info block and no script body, so
    // it describes metadata only. It declares a single string column, NextPageToken, with
    // columnsize 255 and other:extension set to api_call. That name matches the NextPageToken
    // input declared in most table scripts above, which makes this the shared definition of that
    // extra column.
    defaultscripts.put("SYS_EXTENSIONCOLUMNS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
        "  <rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">" +
        "    <attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />" +
        "  </rsb:info>" +
        "</rsb:script>");


  }


  /**
   * Per-instance view of one catalog's scripts. It starts as its own empty table, so an instance
   * built for an unregistered catalog name has no names and misses every lookup rather than
   * returning null. getCatalog replaces it with a reference to the registered inner map and makes
   * no copy, so instances for the same catalog share one table.
   */
  private Hashtable<String, String> scripts = new Hashtable<String, String>();


  /**
   * Private, so instances come only from getCatalog and getDefault. Both go through the code that
   * sets up the scripts field.
   */
  private ScriptCatalog() {
  }

  /**
   * Returns the full script text for a file name, or null. The name is upper-cased with the root
   * locale and looked up in this instance's map. For example, "Tweets.rsd" becomes "TWEETS.RSD"
   * and is found, while "tweets" without the extension becomes "TWEETS" and misses, because every
   * key includes its extension. A null or empty name returns null without any lookup.
   */
  public String getScript(String name) {
    // Stays null unless the lookup below finds a registered key, so every miss falls through to
    // the single return.
    String script = null;
    // The null test runs first, so length() is never called on a null reference. An empty string
    // is also rejected here, because no key in the map is empty.
    if (name != null && name.length() > 0) {
      // Keys were written as literal upper-case strings, so a match needs an upper-casing that
      // produces those same characters in any default locale.
      name = name.toUpperCase(Locale.ROOT);
      // The containsKey test guards the get. The map is never written after the static block and
      // Hashtable holds no null values, so get returns a non-null script whenever this test
      // passes.
      if (scripts.containsKey(name)) {
        // The returned string is the same object stored in the map. Strings are immutable, so a
        // caller cannot change the catalog through it.
        script = scripts.get(name);
      }
    }
    // This is null for a null, empty or unknown name, and otherwise the script document registered
    // under the upper-cased name.
    return script;
  }

  /**
   * True exactly when getScript would return a script, with the same rules: the name is
   * upper-cased, so "users.rsd" matches, and a null or empty name gives false. Because Hashtable
   * cannot store null values, a non-null result always means the name is registered.
   */
  public boolean hasScript(String name) {
    // This delegates instead of calling containsKey itself, so the upper-casing and the null or
    // empty checks stay in one place.
    return getScript(name) != null;
  }


  /**
   * Returns every script key of this catalog in upper case, with extensions, as a new array. The
   * order follows Hashtable's key enumeration, which is neither sorted nor insertion order, so
   * callers that need a stable order must sort the result. For the default catalog the array holds
   * 26 names, 17 ending in .RSD and 9 in .RSB. For an unregistered catalog it is an empty array,
   * never null.
   */
  public String[] getScriptNames() {
    // The enumeration walks the shared inner map. Because nothing writes to that map after class
    // setup, the walk sees a fixed set of keys.
    Enumeration<String> e = scripts.keys();

    // The array is sized from size() and filled from keys(). The two agree because no code
    // writes to the script tables after the static block.
    String[] list = new String[scripts.size()];
    // Points at the next free slot. After the loop it equals the array length, with every slot
    // filled.
    int i = 0;
    // The loop runs once per key, so with no keys the array stays at length zero and the method
    // returns it unchanged.
    while (e.hasMoreElements()) {
      // The post-increment stores into slot i and then advances it. The first key lands in slot 0
      // and the last in slot size() minus 1.
      list[i++] = e.nextElement();
    }

    // A fresh array is built on each call, so a caller that edits or reorders it changes neither
    // the map nor later results.
    return list;
  }


  /**
   * Shortcut for the catalog registered in the static block. The literal "Twitter" is upper-cased
   * inside getCatalog the same way the registry key was, so the two match. Each call returns a new
   * ScriptCatalog, but all of them share the same inner script map. The method declares
   * RssBusException; the shown body only delegates.
   */
  public static ScriptCatalog getDefault() throws RssBusException {
    // This passes the mixed-case literal unchanged; matching it to the stored key depends on the
    // upper-casing inside getCatalog.
    return getCatalog("Twitter");
  }


  /**
   * Builds a catalog object for a catalog name given in any case and never returns null. For
   * example, "twitter" becomes "TWITTER", matches the registered key and gets the default scripts.
   * A name with no registration returns an object whose map is empty. A null name throws
   * NullPointerException at the upper-casing, before any lookup.
   */
  public static ScriptCatalog getCatalog(String name) throws RssBusException {

    // Default-locale upper-casing, the same call the static block used to build the key, so the
    // two strings come out identical under any single default locale.
    name = name.toUpperCase();

    // A new instance on every call, with no caching. Its scripts field starts empty and is
    // replaced only when the name is registered.
    ScriptCatalog catalog = new ScriptCatalog();
    // A missing name skips the assignment, leaving the empty map from the field initializer. That
    // is how an unknown catalog turns into an empty result instead of an error.
    if (catalogs.containsKey(name)) {
      // This is a reference assignment and makes no copy, so this instance reads the same map as
      // the registry and as every other instance for this name.
      catalog.scripts = catalogs.get(name);
    }

    // The caller gets the object either way. hasScript or getScriptNames shows whether the catalog
    // holds anything.
    return catalog;
  }
}
