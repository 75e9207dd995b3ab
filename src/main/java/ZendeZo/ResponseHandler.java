package ZendeZo;

import java.util.ArrayList;

/**
 * Receives what a request's answer brings: the transport calls onContentTypeHeader for each
 * header, onData for each piece of a streamed body and onConnectionState(1) when the data pauses
 * or ends; processResponse calls collectMediaId for each parsed record; RecordWriter.parse calls
 * logResponse. Every event is ignored unless a handler overrides it.
 */
public interface ResponseHandler {

    default void logResponse(CallOperations context) throws OperationException {
    }

    default void onBatch(ArrayList<ResultRow> rows) {
    }

    default void onErrorCode(int code, String text) {
    }

    default void onStatusLine(String version, int code, String text) {
    }

    default void onWarning(int code, String text) {
    }

    default void onConnectionState(int state) {
    }

    default void onFailure(int code, String text) {
    }

    default void onContentTypeHeader(String name, String value) {
    }

    default void onRequestError(int code, String text, String detail) {
    }

    default void onBooleanFlags(String name, boolean[] flags) {
    }

    default void onRequestParams(String method, String url, String query, String contentType, String body, boolean streamed) {
    }

    default void onRawBody(byte[] body, String contentType, String encoding, String url, boolean[] flags) {
    }

    default void onInfo(String text) {
    }

    default void onCode(int code) {
    }

    default void onTextStatus(String version, int code, String text) {
    }

    /** One piece of the body: status 1 carries data, size bytes from offset. */
    default void onData(int status, long offset, int size, byte[] data) {
    }

    default void collectMediaId(CallOperations context) throws ConnectorException {
    }

    default void onResults(ArrayList<ResultRow> rows) {
    }

    default String getEndpoint() {
        return null;
    }
}
