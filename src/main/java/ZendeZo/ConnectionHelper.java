package ZendeZo;

/**
 * The connection side of a request, from its settings row: the content type of a body, the
 * OAuth Authorization header and the timeout.
 */
public class ConnectionHelper {

    private static final String FORM = "application/x-www-form-urlencoded";

    private final ResultRow settings;
    private String contentType = FORM;

    public ConnectionHelper(ResultRow settings) {
        this.settings = settings;
    }

    /** The content type of the body; null restores the form default. */
    public void setContentType(String contentType) {
        this.contentType = contentType == null ? FORM : contentType;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * "Bearer token" with UseAppOnlyAuthentication, else "OAuth" with the consumer key and the
     * access token; null without either. The signature belongs to the sign-in service.
     */
    public String getAuthorization() {
        String token = settings.get("oauthaccesstoken");
        String consumerKey = settings.get("oauthclientid");
        if (StringUtils.toBoolean(settings.get("useapponlyauthentication"), false)) {
            return StringUtils.isEmpty(token) ? null : "Bearer " + token;
        }
        String header = "";
        if (!StringUtils.isEmpty(consumerKey)) {
            header = "oauth_consumer_key=\"" + StringUtils.encodeValue(consumerKey) + "\"";
        }
        if (!StringUtils.isEmpty(token)) {
            header += (header.isEmpty() ? "" : ", ") + "oauth_token=\"" + StringUtils.encodeValue(token) + "\"";
        }
        return header.isEmpty() ? null : "OAuth " + header;
    }

    /** The Timeout setting in milliseconds; 0 waits without end. */
    public int getTimeout() {
        return 1000 * Math.max(0, StringUtils.toInt(settings.get("timeout"), 0));
    }
}
