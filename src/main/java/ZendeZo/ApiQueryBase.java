package ZendeZo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The common part of a query against the API: it takes the operation's input and the connection's
 * properties as the request settings, calls the operation named for the request and shapes the
 * rows it gathered into the table's columns.
 */
public abstract class ApiQueryBase {

    protected CallOperations context;
    protected DbSession connectionInfo;
    /** The request's settings: connection properties (lower-case names) and the script's inputs. */
    protected ResultRow requestProps;
    /** The operation that makes the request, from the input operationname. */
    protected String operation;
    protected List<ResultRow> rows = new ArrayList<ResultRow>();
    /** The most rows to give; 0 or less gives all. */
    protected int limit;
    protected ResultRow currentRow;
    protected ParameterResolver paramResolver = new ParameterResolver();

    /**
     * Takes the context, the connection, the request settings, operationname and limit; the WHERE
     * clause resolves into filters when resolveParams is set, flat for the stream.
     */
    protected void initialize(CallOperations ctx, boolean resolveParams) throws RssBusException {
        context = ctx;
        connectionInfo = (DbSession) ctx.getObject("connection");
        requestProps = QueryUtils.getRequestSettings(ctx);
        operation = getInput("operationname");
        limit = StringUtils.toInt(getInput("limit"), 0);
        paramResolver.setEnabled(resolveParams);
        paramResolver.setSupportEnhancedSql(connectionInfo.getBooleanProperty("SupportEnhancedSQL", true));
        paramResolver.setFlatFilterMode(operation.equals("twitterStatusStreaming"));
    }

    /** The script's input of that name, in any letter case; "" when missing. */
    protected String getInput(String name) throws RssBusException {
        return StringUtils.ifEmpty(context.getInput(name), "");
    }

    /** The operation that serves the request is registered under the request's name. */
    protected String getScriptPath(String op) {
        return op;
    }

    /** Pushes each gathered row as it came. */
    protected void processRows() throws RssBusException {
        for (ResultRow row : rows) {
            StringUtils.applyInputs(currentRow, row, true);
            context.pushRow();
        }
    }

    /**
     * Pushes up to limit of the selected gathered rows, each with the columns of colToFetch
     * (lower-cased output name → column) under the column names, and the reflect-value columns
     * from the settings.
     */
    protected void buildResults(Hashtable colToFetch, Vector<String> reflectValueColumns) throws RssBusException {
        List<RssBusData> results = new ArrayList<RssBusData>();
        for (ResultRow row : rows) {
            RssBusData result = new RssBusData();
            for (Object entry : colToFetch.entrySet()) {
                String value = row.get((String) ((Map.Entry) entry).getKey());
                if (value != null) {
                    result.setValue(((Column) ((Map.Entry) entry).getValue()).getName(), value);
                }
            }
            for (String name : reflectValueColumns) {
                if (!StringUtils.isEmpty(requestProps.get(name))) {
                    result.setValue(name, requestProps.get(name));
                }
            }
            results.add(result);
        }
        int count = 0;
        for (RssBusData result : select(results)) {
            if (limit > 0 && count++ == limit) {
                break;
            }
            StringUtils.applyInputs(currentRow, new RssBusItem(result), true);
            context.pushRow();
        }
    }

    /** The rows (with the table's columns) to give, in order: all of them, as they came. */
    protected List<RssBusData> select(List<RssBusData> results) throws RssBusException {
        return results;
    }

    public abstract String getBaseUrl();
}
