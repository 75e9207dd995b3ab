/*
 * Runs one SQL statement or stored-procedure call against Twitter through operation scripts.
 * execute checks authentication and Premium Search inputs, then either dispatches a procedure by
 * name or resolves the table's operation. A resolved operation either opens a paged stream or runs
 * an aggregate call whose rows pass through processRow and then select. Shared state
 * (requestProps, columns, the resolved operation and the statement's operation type) is written
 * before the script call and read back by the row callbacks and the in-memory SQL filter, so
 * execute must run first.
 */
package ZendeZo;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class TwitterQuery extends ApiQueryBase implements OperationListener, ExecutableQuery {

    /**
     * Parses the date text the API returns, such as a day name, month name, time, numeric offset
     * and year; Locale.US keeps English day and month names parseable whatever the default locale
     * is.
     */
    private static final DateTimeFormatter API_DATE = DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
    /**
     * Sortable form that select converts datetime columns into, so that text order equals time
     * order.
     */
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Number of rows one fetchStreamRows call reads; it is forced to 1 whenever a positive stream
     * timeout is set.
     */
    private int pageSize;
    private boolean streaming = false;
    private Column[] columns;
    /**
     * Open stream cursor; it stays null until initStream opens or restores one, and it is reset to
     * null after a timeout.
     */
    protected RssBusCursor stream;
    private String follow;
    private String track;
    private String language;
    private String locations;
    private int streamTimeout;
    private int streamReadDuration;

    private boolean homeTimeline = false;

    protected SqlStatement query;

    /**
     * Stays UNKNOWN for procedure calls and streaming, which makes select return results
     * unfiltered and processRow skip the affected-row count.
     */
    private OperationType operationType = OperationType.UNKNOWN;

    @Override
    public void execute(CallOperations ctx) throws RssBusException {
        initialize(ctx, true);

        query = (SqlStatement) ctx.getObject("query");

        String userToken = QueryUtils.getAccessToken(connectionInfo);
        String userSecret = QueryUtils.getAccessTokenSecret(connectionInfo);
        boolean useAppAuthentication = false;

        if (!StringUtils.isEmpty(connectionInfo.getProperty("useapponlyauthentication")))
            useAppAuthentication = StringUtils.toBoolean(connectionInfo.getProperty("useapponlyauthentication"), false);

        String operationName = getInput("operationname");

        // Records the requested operation name in the connection under the property named by the
        // constraintType input.
        connectionInfo.setProperty(getInput("constraintType"), operationName);

        // Except for the two authorization operations, user authentication needs both token and
        // secret, while app-only authentication needs only the token; for example, app-only with a
        // token but no secret passes, and user authentication with no secret fails.
        if (!operationName.equals("twitterAuth")
                && !operationName.equals("twitterGetUserAuthorizationURL")
                && ((StringUtils.isEmpty(userToken) || StringUtils.isEmpty(userSecret)) && !useAppAuthentication
                || StringUtils.isEmpty(userToken) && useAppAuthentication)) {
            throw ExceptionFactory.create("Operation",
                    "Authentication is required in all requests to Twitter. Please set the OAuth connection properties.");
        }

        // A DevEnvironment input selects Premium Search, which requires search terms and the
        // IsPremiumTwitter connection property.
        if (!StringUtils.isEmpty(getInput("DevEnvironment"))) {
            if (StringUtils.isEmpty(getInput("SearchTerms"))) {
                throw ExceptionFactory.create("500", "SearchTerms must be specified.");
            }

            if (!StringUtils.toBoolean(connectionInfo.getProperty("IsPremiumTwitter"), false)) {
                throw ExceptionFactory.create("500", "IsPremiumTwitter property should be set to True in order to query Premium Search API.");
            }
        }

        currentRow = context.getResultRow();
        // Pseudo columns are added to the result row only when the pseudocolumns attribute
        // contains a wildcard.
        if (!StringUtils.isEmpty(context.getAttribute("pseudocolumns")) && context.getAttribute("pseudocolumns").indexOf('*') != -1)
            QueryUtils.addPseudoColumns(currentRow, context);

        if (query.isProcedureCall()) {
            dispatchOperation(operationName);
        } else {
            ColumnMeta colMeta = query.getStatement().getColumnMeta();
            // Column metadata for the queried table drives column mapping, parameter criteria and
            // the in-memory filter later on.
            columns = ColumnBuilder.buildColumns(connectionInfo, colMeta.getCatalog(), colMeta.getSchema(), colMeta.getTable());

            // resolveOperation can set the streaming flag, so it must run before the streaming
            // check below.
            String resolvedOp = resolveOperation(ctx, userToken, userSecret, operationName);
            if (streaming) {
                initStream();
            } else {
                operationType = query.getOperationType();
                // Id bounds and the limit are set on requestProps before the script call, which
                // reads them.
                applyIdRange(resolvedOp);
                updateLimit();
                runAggregateQuery();
            }
        }
    }

    private void initStream() throws RssBusException {
        // Missing or non-numeric settings fall back to 0, 0 and 50 rows per page.
        streamTimeout = StringUtils.toInt(requestProps.get("streamtimeout"), 0);
        streamReadDuration = StringUtils.toInt(requestProps.get("streamreadduration"), 0);
        pageSize = StringUtils.toInt(requestProps.get("streampagesize"), 50);

        // Empty filter inputs become null so that stream rows carry null instead of empty text.
        follow = StringUtils.ifEmpty(getInput("Follow"), null);
        track = StringUtils.ifEmpty(getInput("Track"), null);
        language = StringUtils.ifEmpty(getInput("Language"), null);
        locations = StringUtils.ifEmpty(getInput("Locations"), null);

        Vector<String> reflectValueColumns = new Vector<String>();
        Hashtable colToFetch = new Hashtable();
        mapColumns(reflectValueColumns, colToFetch);

        requestProps.set("timeout", "0");
        requestProps.set("streamtype", "public");
        // A non-positive timeout is normalized to 0; a positive one makes each call read a single
        // row.
        if (streamTimeout <= 0) {
            streamTimeout = 0;
        } else {
            requestProps.set("streampagesize", "1");
            pageSize = 1;
        }

        try {
            // The iterator is kept in the state store so that later calls continue the same stream
            // instead of reopening it.
            StateStore state = (StateStore) context.getObject("statestore");
            StreamIterator iterator = (StreamIterator) state.get("iterator");

            // On a later call with no rows@next value in the request, the stream is treated as
            // finished and nothing is read.
            if (iterator != null && StringUtils.isEmpty(requestProps.get("rows@next"))) {
                return;             //  no more stream rows
            }
            if (iterator != null) { // Not first time
                if (iterator.cursor.hasNext()) {
                    stream = iterator.cursor;
                    fetchStreamRows();
                }
            } else {
                //  first time but get the parameters and saves the stream and iterator
                paramResolver.setEnabled(true);
                // On the first call only, WHERE criteria are passed to the stream as numbered name
                // and value parameter pairs.
                Hashtable criteria = paramResolver.getCriteria(query.getStatement(), new ParameterMapper(columns));
                Enumeration<String> enums = criteria.keys();

                while (enums.hasMoreElements()) {
                    String key = enums.nextElement();
                    String value = (String) criteria.get(key);
                    requestProps.set("parameter:name#", key);
                    requestProps.set("parameter:value#", value);
                }

                int queryLimit = query.getSelectInfo().getLimit();
                if (queryLimit > 0) requestProps.set("limit", "" + queryLimit);

                requestProps.set("streamtimeout", streamTimeout + "");
                requestProps.set("usehttpkeepalive", "false");
                stream = context.openStream(new StreamClient(), requestProps);  //  open the stream
                // With no stream timeout the read duration becomes the cursor timeout; otherwise
                // the stream timeout does.
                if (streamTimeout == 0)
                    stream.setTimeout(streamReadDuration);
                else
                    stream.setTimeout(streamTimeout);
                stream.setBatchSize(1);
                iterator = new StreamIterator();
                iterator.cursor = stream;
                state.put("iterator", iterator);   //  save iterator

                fetchStreamRows();
            }
        } catch (RssBusException e) {
            // A failure whose message mentions a timeout ends the stream quietly by closing and
            // dropping it; any other failure is rethrown.
            if (StringUtils.getMessage(e).toLowerCase().contains("timeout")) {
                if (stream != null)
                    stream.close();
                stream = null;
            } else
                throw e;
        }
    }

    private String resolveOperation(CallOperations ctx, String accessToken, String accessSecret, String operationName) throws RssBusException {
        String operationToExecute = operationName;

        // Streaming returns an empty operation name, so no id constraint property is set
        // afterwards.
        if (operationToExecute.equals("twitterStatusStreaming")) {
            streaming = true;
            operationToExecute = "";
        } else if (operationToExecute.equals("twitterStatusHomeTimeline")) {
            // Home timeline reads are redirected by input: an id shows one status, a user's screen
            // name or id switches to that user's timeline, a list id or slug with an owner reads
            // list statuses, and search terms switch to search.
            homeTimeline = true;

            if (!StringUtils.isEmpty(getInput("id"))) {
                operation = "twitterStatusShow";
            } else if (StringUtils.isEmpty(getInput("user_id")) && StringUtils.isEmpty(getInput("screen_name"))) {
                // The from_user inputs are copied to the parameter names the user timeline
                // operation expects.
                if (!StringUtils.isEmpty(getInput("from_user_screen_name"))) {
                    requestProps.set("screen_name", getInput("from_user_screen_name"));
                    operation = "twitterStatusUserTimeline";
                } else if (!StringUtils.isEmpty(getInput("from_user_id"))) {
                    requestProps.set("user_id", getInput("from_user_id"));
                    operation = "twitterStatusUserTimeline";
                } else if (StringUtils.isEmpty(getInput("list_id"))
                        && (StringUtils.isEmpty(getInput("slug")) || StringUtils.isEmpty(getInput("owner_user_id")) && StringUtils.isEmpty(getInput("owner_screen_name")))) {
                    if (!StringUtils.isEmpty(getInput("searchterms"))) {
                        operation = "twitterSearch";
                    } else if (!StringUtils.isEmpty(QueryUtils.getSearchTerms(connectionInfo))) {
                        requestProps.set("searchterms", QueryUtils.getSearchTerms(connectionInfo));
                        operation = "twitterSearch";
                    } else if (StringUtils.isEmpty(accessToken) || StringUtils.isEmpty(accessSecret)) {
                        throw ExceptionFactory
                                .create("Operation",
                                        "You must specify the SearchTerms, User, or List fields to retrieve Tweets with application-only authentication.");
                    }
                } else
                    operation = "twitterListStatuses";
            } else
                operation = "twitterStatusUserTimeline";
        } else if (operationToExecute.equals("twitterStatusUpdate")) {
            // An id, or a retweetid copied into id, turns a status update into a retweet.
            if (!StringUtils.isEmpty(getInput("id"))) {
                operation = "twitterStatusRetweet";
            } else if (!StringUtils.isEmpty(getInput("retweetid"))) {
                requestProps.set("id", getInput("retweetid"));
                operation = "twitterStatusRetweet";
            }
        } else if (operationToExecute.equals("twitterDirectMessageSent") || operationToExecute.equals("twitterDirectMessageList")) {
            // With an id, a direct-message listing reads that single message instead.
            if (!StringUtils.isEmpty(getInput("id"))) {
                operation = "twitterDirectMessageGet";
            }
        } else if (operationToExecute.equals("twitterStatusRetweetsOfMe")) {
            if (!StringUtils.isEmpty(getInput("id"))) {
                operation = "twitterStatusRetweetsId";
            } else if (!StringUtils.isEmpty(accessToken) && !StringUtils.isEmpty(accessSecret)) {
            }
        } else if (operationToExecute.equals("twitterUserLookup")) {
            // An id is copied to user_id; search terms from input switch to user search. With no
            // filter at all, the connection's search terms do, else screen_name is fixed to
            // "twitter" so the lookup has a target.
            if (!StringUtils.isEmpty(getInput("user_id")) || !StringUtils.isEmpty(getInput("screen_name")) || !StringUtils.isEmpty(getInput("id")) || !StringUtils.isEmpty(getInput("searchterms"))) {
                if (!StringUtils.isEmpty(getInput("id"))) {
                    requestProps.set("user_id", getInput("id"));
                } else if (!StringUtils.isEmpty(getInput("searchterms"))) {
                    operation = "twitterUserSearch";
                }
            } else if (!StringUtils.isEmpty(QueryUtils.getSearchTerms(connectionInfo))) {
                requestProps.set("searchterms", QueryUtils.getSearchTerms(connectionInfo));
                operation = "twitterUserSearch";
            } else {
                requestProps.set("screen_name", "twitter");
            }
        } else if (operationToExecute.equals("twitterListAll")) {
            // A list id, or a slug with an owner, shows one list; otherwise a member filter reads
            // memberships; without either, app-only authentication must give a subscriber filter.
            if (StringUtils.isEmpty(getInput("id")) && (StringUtils.isEmpty(getInput("slug")) || StringUtils.isEmpty(getInput("owner_user_id")) && StringUtils.isEmpty(getInput("owner_screen_name")))) {
                if (StringUtils.isEmpty(getInput("member_id")) && StringUtils.isEmpty(getInput("member_screen_name"))) {
                    if ((StringUtils.isEmpty(getInput("subscriber_id")) && StringUtils.isEmpty(getInput("subscriber_screen_name")))
                            && (StringUtils.isEmpty(accessToken) || StringUtils.isEmpty(accessSecret)))
                        throw ExceptionFactory
                                .create("Operation",
                                        "You must specify the Subscriber, Member, Owner, or ListId fields to retrieve Lists with application-only authentication.");
                } else {
                    operation = "twitterListMemberships";
                }
            } else {
                operation = "twitterListShow";
            }
        } else if (operationToExecute.equals("twitterUserFollowers") || operationToExecute.equals("twitterUserFollowing")
                || operationToExecute.equals("twitterUserFollow")) {
            // Only the first non-empty input in this order becomes the user_id or screen_name
            // parameter.
            if (!StringUtils.isEmpty(getInput("Following_User_Id")))
                requestProps.set("user_id", getInput("Following_User_Id"));
            else if (!StringUtils.isEmpty(getInput("Followers_Of_User_Id")))
                requestProps.set("user_id", getInput("Followers_Of_User_Id"));
            else if (!StringUtils.isEmpty(getInput("Following_Screen_Name")))
                requestProps.set("screen_name", getInput("Following_Screen_Name"));
            else if (!StringUtils.isEmpty(getInput("Followers_Of_Screen_Name")))
                requestProps.set("screen_name", getInput("Followers_Of_Screen_Name"));
            else if (StringUtils.isEmpty(accessToken) || StringUtils.isEmpty(accessSecret))
                throw ExceptionFactory.create("Operation",
                        "Either a screen name or user Id must be specified to call this operation with app-only authentication.");
        } else if (operationToExecute.equals("twitterUserUnfollow") && !StringUtils.isEmpty(getInput("id"))) {
            requestProps.set("user_id", getInput("id"));
        }

        // These tables read the authenticated user's own data, so they are refused without a user
        // token and secret.
        if ((operationToExecute.equals("twitterStatusMentions") || operationToExecute.equals("twitterFavoritesGet")
                || operationToExecute.equals("twitterDirectMessageSent") || operationToExecute.equals("twitterDirectMessageList") || operationToExecute
                .equals("twitterStatusRetweetsOfMe"))
                && (StringUtils.isEmpty(accessToken) || StringUtils.isEmpty(accessSecret))) {
            throw ExceptionFactory.create("Operation", "You must use user authentication to interact with this table.");
        }

        // A favorites read with an id changes only the returned name, which applyIdRange uses as a
        // property key; the script name in operation is unchanged.
        if (operationToExecute.equals("twitterFavoritesGet") && !StringUtils.isEmpty(getInput("id")))
            operationToExecute = "twitterStatusShow";

        // List member and subscriber reads without a list_id get a fixed list_id so that the call
        // has a target.
        if ((operationToExecute.equals("twitterListMembers") || operationToExecute.equals("twitterListSubscribers")) && StringUtils.isEmpty(getInput("list_id")))
            requestProps.set("list_id", "2031945");

        return operationToExecute;
    }

    protected void dispatchOperation(String operationToExecute) throws RssBusException {
        if (operationToExecute.equals("UploadMedia")) {
            // Media upload runs as its own operation and does not collect rows.
            context.run(new MediaUploadOperation(), requestProps);
        } else {
            rows.clear();
            // reset user and password
            requestProps.set("user", "");
            requestProps.set("password", "");
            ((RssBusCallHandler) context).call(getScriptPath(operation), requestProps, this, context.getResultRow());
            processRows();
        }
    }

    private void runAggregateQuery() throws RssBusException {
        Vector<String> reflectValueColumns = new Vector<String>();
        Hashtable colToFetch = new Hashtable();

        ResultRow row = context.getResultRow();
        // These result-row values describe the table and connection to the script.
        row.set("query:table", query.getStatement().getTableName());
        row.set("sysresults", "TRUE");
        row.set("connectionobject", connectionInfo.getProperty("connectionobject"));

        mapColumns(reflectValueColumns, colToFetch);

        requestProps.set("aggregateformat", "XML");
        rows.clear();
        // reset user and password
        requestProps.set("user", "");
        requestProps.set("password", "");
        // Tells the script whether Premium Search is on for this connection.
        requestProps.set("ispremiumtwitter", connectionInfo.getProperty("ispremiumtwitter"));
        ((RssBusCallHandler) context).call(getScriptPath(operation), requestProps, this, context.getResultRow());

        // Turns the rows collected by processRow into results, using the fetch map and
        // reflect-value list built by mapColumns.
        buildResults(colToFetch, reflectValueColumns);
    }

    /**
     * Fills two collections in one pass over the columns: colToFetch, keyed by lower-cased output
     * name, and reflectValueColumns; it also sets xpath, metric and default request properties.
     */
    private void mapColumns(Vector<String> reflectValueColumns, Hashtable colToFetch) throws RssBusException {
        String metrics = "";

        for (int col = 0; col < columns.length; col++) {
            String proptype = "elementmap";

            String xpath = columns[col].getProperty("other:relativexpath");
            if (!StringUtils.isEmpty(xpath)) {
                // Aggregate columns register their xpath and name under the aggregate prefix and
                // all others under the elementmap prefix; columns without a relative xpath
                // register neither.
                if (StringUtils.toBoolean(columns[col].getProperty("other:isaggregate"), false)) {
                    proptype = "aggregate";
                    requestProps.set(proptype + "xpaths#", xpath);
                    requestProps.set(proptype + "names#", columns[col].getName());
                } else {
                    requestProps.set(proptype + "xpaths#", xpath);
                    requestProps.set(proptype + "names#", columns[col].getName());
                }
            }

            String outputName = columns[col].getName();
            if (!StringUtils.isEmpty(columns[col].getProperty("other:outputname")))
                outputName = columns[col].getProperty("other:outputname");

            // Pseudo columns are never fetched, and a DevEnvironment input leaves the fetch map
            // empty.
            if (!StringUtils.toBoolean(columns[col].getProperty("IsPseudoColumn"), false) && StringUtils.isEmpty(getInput("DevEnvironment")))
                colToFetch.put(outputName.toLowerCase(), columns[col]);

            if (!StringUtils.isEmpty(columns[col].getProperty("other:reflectvalue")) && StringUtils.toBoolean(columns[col].getProperty("other:reflectvalue"), false))
                reflectValueColumns.add(columns[col].getName());

            if (StringUtils.toBoolean(columns[col].getProperty("other:metric"), false)) {
                // Metric output names are comma-joined; for example, columns a and b give "a,b".
                metrics += (metrics.length() == 0) ? outputName : "," + outputName;
            }

            // A column default fills the request only when the request has no value for that
            // output name yet.
            if (!StringUtils.isEmpty(columns[col].getProperty("default")) && StringUtils.isEmpty(requestProps.get(outputName)))
                requestProps.set(outputName, columns[col].getProperty("default"));
        }

        requestProps.set("metrics", metrics);
    }

    /**
     * Without parameter resolution no limit applies; for a SELECT without ORDER BY, or with
     * enhanced SQL off, the smaller of the current and statement limits is kept, for example 100
     * and 20 give 20, and a zero current limit takes the statement's.
     */
    private void updateLimit() {
        if (!paramResolver.isEnabled()) {
            limit = 0;
        } else if (query.getOperationType() == OperationType.SELECT && (!connectionInfo.getBooleanProperty("supportenhancedsql", true) || query.getSelectInfo().getOrderBy() == null)) {
            if (limit > 0) {
                if (query.getSelectInfo().getLimit() < limit) limit = query.getSelectInfo().getLimit();
            } else
                limit = query.getSelectInfo().getLimit();
        }
    }

    /**
     * With SupportEnhancedSQL on, a SELECT is finished in memory: its WHERE, when the API could not
     * apply all of it or got id bounds (since_id and max_id are not SQL's), its ORDER BY and its
     * LIMIT. Values compare as their column's type (a datetime as yyyy-MM-dd HH:mm:ss, UTC);
     * conditions on the table's inputs are the API's and count as met.
     */
    @Override
    protected List<RssBusData> select(List<RssBusData> results) throws RssBusException {
        if (operationType != OperationType.SELECT || !connectionInfo.getBooleanProperty("supportenhancedsql", true)) {
            return results;
        }
        // Case-insensitive, so filter column names match however the statement spells them.
        Set<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        for (Column column : columns) {
            if (!StringUtils.toBoolean(column.getProperty("IsPseudoColumn"), false)) {
                names.add(column.getName());
            }
        }
        Map<ResultRow, RssBusData> views = new LinkedHashMap<ResultRow, RssBusData>();
        for (RssBusData result : results) {
            // Filtering works on a copy, so datetime columns can be rewritten without changing the
            // rows that are returned.
            RssBusData view = RssBusData.copy(result, true);
            for (Column column : columns) {
                String value = view.getValue(column.getName());
                if (value != null && "datetime".equalsIgnoreCase(column.getProperty("xs:type"))) {
                    try {
                        // For example, a value with offset +0200 is shifted two hours back and
                        // written as yyyy-MM-dd HH:mm:ss.
                        view.setValue(column.getName(), ZonedDateTime.parse(value, API_DATE).withZoneSameInstant(ZoneOffset.UTC).format(TIMESTAMP));
                    } catch (DateTimeParseException e) {
                        // not in the API's form: compared as it is
                    }
                }
            }
            // Each filtered view maps back to its untouched original, and LinkedHashMap keeps the
            // API's row order.
            views.put(new RssBusItem(view), result);
        }
        // The WHERE clause is applied again in memory only when the resolver cannot support it or
        // id bounds were sent, because those bounds are not SQL's own comparisons.
        boolean where = !paramResolver.isSupported() || !StringUtils.isEmpty(requestProps.get("min_id")) || !StringUtils.isEmpty(requestProps.get("max_id"));
        List<RssBusData> selected = new ArrayList<RssBusData>();
        try {
            for (ResultRow view : query.select(new ArrayList<ResultRow>(views.keySet()), names, where)) {
                // Returns the original rows, not the views, so the API's date text reaches the
                // output.
                selected.add(views.get(view));
            }
        } catch (RssBusException e) {
            throw e;
        } catch (ConnectorException e) {
            // Connector failures are rethrown as RssBusException with the same source and message.
            throw new RssBusException(e.getSource(), e.getMessage());
        }
        return selected;
    }

    private void applyIdRange(String constraint) throws RssBusException {
        // Criteria keys have the form name[operator]; for example, "id[>=]" with value 500 gives
        // column "id" and operator ">=".
        Hashtable idRanges = paramResolver.getCriteria(query.getStatement(), new ParameterMapper(columns));
        Enumeration<String> enums = idRanges.keys();

        while (enums.hasMoreElements()) {
            String keyWithOperator = enums.nextElement();
            String value = (String) idRanges.get(keyWithOperator);

            String colname = keyWithOperator.substring(0, keyWithOperator.indexOf('['));
            String operator = keyWithOperator.substring(keyWithOperator.indexOf('[') + 1, keyWithOperator.indexOf(']'));

            // Only id criteria are used: lower bounds set min_id, upper bounds set max_id, an
            // equality sets neither, and every id value is also stored under the constraint name.
            if (colname.equals("id")) {
                if (operator.equals(">") || operator.equals(">="))
                    requestProps.set("min_id", value);
                else if (operator.equals("<") || operator.equals("<="))
                    requestProps.set("max_id", value);

                requestProps.set(constraint, value);
            }
        }

        // Use the accountId input, falling back to the existing request property
        requestProps.set("accountId", StringUtils.ifEmpty(getInput("accountId"), requestProps.get("accountId")));
    }

    @Override
    public void processRow(ResultRow row) throws RssBusException {
        // A retweet's full_text is cut at its first colon and followed by the retweeted status's
        // full text; without a colon only a space and that text remain.
        if (homeTimeline && !StringUtils.isEmpty(row.get("retweeted_status_full_text"))) {
            String fullTxt = row.get("full_text");
            row.set("full_text", fullTxt.substring(0, fullTxt.indexOf(":") + 1) + " " + row.get("retweeted_status_full_text"));
        }

        // Write statements report one affected row for each row received and flush at once.
        if (operationType == OperationType.INSERT || operationType == OperationType.UPDATE || operationType == OperationType.DELETE) {
            context.setAttribute("@affectedrows", "1");
            context.flush();
        }

        rows.add(row);
    }

    /*
     * Reads up to one page of rows from the open stream.
     */
    public void fetchStreamRows() throws RssBusException {
        // Stops at pageSize rows or when the stream has no more, whichever comes first.
        int count = 0;
        while (stream.hasNext() && count < pageSize) {
            count++;
            // Each row gets a fresh rows@next token made of two unique ids, and the stream filter
            // inputs are echoed into the row before it is fetched.
            stream.getRow().set("rows@next", StringUtils.uniqueId() + "|" + StringUtils.uniqueId());
            stream.getRow().set("track", track);
            stream.getRow().set("follow", follow);
            stream.getRow().set("language", language);
            stream.getRow().set("locations", locations);
            stream.fetchNext(context);
        }
    }

    @Override
    public String getBaseUrl() {
        // Always empty, because requests go through operation scripts rather than a base URL.
        return "";
    }

}
