/*
 * Sends each request as a blocking POST on a new thread, then hands the outcome to a
 * ResponseListener through a main-looper Handler. The form is built and encoded, headers are set,
 * the body is written, and the status is checked before the body is read. An HTTP 200 delivers the
 * body as a string, another status delivers that status, and any exception delivers -1. No
 * connection or thread is shared between requests.
 */
package cn.cw.unionsdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts form parameters to the union server on a worker thread and delivers the answer on the main
 * thread. With isEncryption the form body travels Base64-encoded (header "Encrypt: base64").
 */
public class HttpClient {
    /**
     * Milliseconds: 15 seconds each for connecting and for reading.
     */
    private static final int TIMEOUT = 15000;

    public void request(Context context, final String url, final Map<String, String> params,
                        final Map<String, String> headers, final String contentType,
                        final ResponseListener listener, final String charset, final boolean isEncryption) {
        // Each request gets its own thread, so calls may run and finish in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The form is encoded in the given charset before any Base64 step, so the
                    // server must undo Base64 first and then parse the form.
                    byte[] body = form(params, charset).getBytes(charset);
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    if (isEncryption) {
                        // NO_WRAP keeps the encoded body on one line, without line breaks.
                        body = Base64.encode(body, Base64.NO_WRAP);
                        conn.setRequestProperty("Encrypt", "base64");
                    }
                    // An explicit contentType wins; otherwise an encoded body is sent as
                    // text/plain and a plain one as a URL-encoded form, both carrying the charset.
                    conn.setRequestProperty("Content-Type", contentType != null ? contentType : isEncryption
                            ? "text/plain; charset=" + charset : "application/x-www-form-urlencoded; charset=" + charset);
                    // Caller headers are set last, so they can replace Content-Type or Encrypt.
                    if (headers != null) {
                        for (Map.Entry<String, String> h : headers.entrySet()) {
                            conn.setRequestProperty(h.getKey(), h.getValue());
                        }
                    }
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                    int status = conn.getResponseCode();
                    // Any status other than 200 (redirects included) goes to onFail with the
                    // status as the code, and the body is not read.
                    if (status != HttpURLConnection.HTTP_OK) {
                        deliver(listener, null, status, "HTTP " + status);
                        return;
                    }
                    deliver(listener, read(conn.getInputStream(), charset), 0, null);
                } catch (Exception e) {
                    // Covers an unknown charset, a malformed URL, network errors and a null params
                    // map; String.valueOf turns a null message into "null".
                    deliver(listener, null, -1, String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    private static void deliver(final ResponseListener listener, final String response, final int code,
                                final String msg) {
        // Posting to the main looper is what lets listeners touch UI, whichever thread the request
        // ran on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A 200 answer with an empty body still counts as success, because read returns ""
                // rather than null.
                if (response != null) {
                    listener.onSuccess(response);
                } else {
                    listener.onFail(code, msg);
                }
            }
        });
    }

    /** key=value&... with URL-encoded values; a null value is sent empty. */
    private static String form(Map<String, String> params, String charset) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Pairs follow the map's iteration order; an empty map gives an empty body.
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p.getKey(), charset)).append('=')
                    .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), charset));
        }
        return sb.toString();
    }

    private static String read(InputStream in, String charset) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Stops at end of stream, when read returns -1.
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        in.close();
        // Decodes the whole body at once, so multi-byte characters split across buffer reads stay
        // intact.
        return bos.toString(charset);
    }
}
