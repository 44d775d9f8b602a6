// Part of the stand-in server (StubServer) for the servers the code calls: one HTTP(S) request it received.
package stub.server;

import java.util.Map;

public class StubRequest {
    public final String method;
    /** Host name without port, e.g. "sso.gamecenter.example". */
    public final String host;
    /** Path without the query, e.g. "/sso.php". */
    public final String path;
    /** Query and application/x-www-form-urlencoded body parameters (UTF-8), merged. */
    public final Map<String, String> params;
    /** The raw body (empty when there is none). */
    public final byte[] body;
    /** Request headers, keys in lower case. */
    public final Map<String, String> headers;

    public StubRequest(String method, String host, String path, Map<String, String> params, byte[] body,
            Map<String, String> headers) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.params = params;
        this.body = body;
        this.headers = headers;
    }

    public String param(String name) {
        return params.get(name);
    }

    @Override
    public String toString() {
        return method + " " + host + path + " " + params;
    }
}
