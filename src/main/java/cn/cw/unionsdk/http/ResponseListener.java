package cn.cw.unionsdk.http;

/**
 * Receives the answer of one HttpClient request, on the main thread.
 */
public interface ResponseListener {
    /** The response body of an HTTP 200 answer. */
    void onSuccess(String response);

    /** -1 when the server could not be reached, else the HTTP status. */
    void onFail(int code, String msg);
}
