// Part of the stand-in server (StubServer) for the servers the code calls: the answer to one request.
package stub.server;

import java.nio.charset.StandardCharsets;

public class StubResponse {
    public final int code;
    public final String contentType;
    public final byte[] body;

    public StubResponse(int code, String contentType, byte[] body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
    }

    public static StubResponse json(String json) {
        return text("application/json; charset=utf-8", json);
    }

    public static StubResponse html(String html) {
        return text("text/html; charset=utf-8", html);
    }

    public static StubResponse text(String contentType, String text) {
        return new StubResponse(200, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public static StubResponse status(int code, String body) {
        return new StubResponse(code, "text/plain; charset=utf-8",
                (body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
    }
}
