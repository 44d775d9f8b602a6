// Stand-in for every server the code calls (union server, platform sign-in, account, order, content
// services). One small HTTP server on 127.0.0.1 that the JVM reaches as its HTTP and HTTPS proxy, so the
// code's URLs stay as written: it answers absolute-URI requests (http://host/path) and "CONNECT host:443",
// after which it speaks TLS with a key made at start-up by the JDK's keytool. Each request goes to the
// route sets in order; a request none of them takes gets 404.
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class StubServer {
    /** The https hosts the code names; any other *.example name is covered by the wildcard. */
    private static final String SAN = "dns:sso.gamecenter.example,dns:login.passport.example,dns:*.example,"
            + "dns:*.gamecenter.example,dns:*.passport.example,dns:localhost";
    private static final char[] PASS = "stubstub".toCharArray();

    private static final StubRoutes[] ROUTES = {
            new UnionRoutes(), new AccountRoutes(), new FloatRoutes(), new ContentRoutes() };

    private static ServerSocket server;
    private static SSLContext ssl;

    private StubServer() {
    }

    /** Starts the server once, points the JVM's proxy settings at it and trusts its TLS key. */
    public static synchronized void start() {
        if (server == null) {
            try {
                ssl = makeSsl();
                server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server failed to start", e);
            }
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    acceptLoop();
                }
            }, "stub-server");
            t.setDaemon(true);
            t.start();
        }
        String port = String.valueOf(server.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.clearProperty("http.nonProxyHosts");
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return hostname.endsWith(".example") || "localhost".equals(hostname);
            }
        });
    }

    private static SSLContext makeSsl() throws Exception {
        File dir = File.createTempFile("stubkey", "");
        dir.delete();
        dir.mkdirs();
        File ks = new File(dir, "stub.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "EC",
                "-groupname", "secp256r1", "-dname", "CN=stub.example", "-ext", "SAN=" + SAN,
                "-startdate", "-1d", "-validity", "3650", "-storetype", "PKCS12",
                "-keystore", ks.getPath(), "-storepass", new String(PASS), "-keypass", new String(PASS))
                .redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(ks);
        try {
            store.load(in, PASS);
        } finally {
            in.close();
        }
        ks.delete();
        dir.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASS);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ctx;
    }

    private static void acceptLoop() {
        while (true) {
            final Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                return;
            }
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        s.setSoTimeout(30000);
                        serve(s);
                    } catch (Exception e) {
                        System.err.println("[stub-server] " + e);
                    } finally {
                        try {
                            s.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }, "stub-server-conn");
            t.setDaemon(true);
            t.start();
        }
    }

    private static void serve(Socket s) throws Exception {
        InputStream in = s.getInputStream();
        String line = readLine(in);
        if (line == null || line.isEmpty()) {
            return;
        }
        String[] first = line.split(" ");
        Map<String, String> headers = readHeaders(in);
        if ("CONNECT".equalsIgnoreCase(first[0])) {
            OutputStream out = s.getOutputStream();
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            String host = stripPort(first[1]);
            // Inside the tunnel only one request is read and answered before the TLS socket is
            // closed, whereas an HTTP proxy keeps relaying a CONNECT tunnel until one side closes
            // it, so a client that sends a second request over the same tunnel finds it shut.
            SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(s, host, 443, true);
            tls.setUseClientMode(false);
            tls.startHandshake();
            InputStream tin = tls.getInputStream();
            String inner = readLine(tin);
            if (inner == null || inner.isEmpty()) {
                return;
            }
            String[] parts = inner.split(" ");
            Map<String, String> innerHeaders = readHeaders(tin);
            answer(tls.getOutputStream(), parts[0], host, parts[1], innerHeaders, tin);
            tls.close();
        } else {
            String target = first[1];
            String host = headers.get("host");
            int scheme = target.indexOf("://");
            if (scheme >= 0) {
                int slash = target.indexOf('/', scheme + 3);
                host = target.substring(scheme + 3, slash < 0 ? target.length() : slash);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            answer(s.getOutputStream(), first[0], stripPort(host), target, headers, in);
        }
    }

    private static void answer(OutputStream out, String method, String host, String target,
            Map<String, String> headers, InputStream in) throws IOException {
        byte[] body = readBody(in, headers);
        Map<String, String> params = new LinkedHashMap<String, String>();
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        if (q >= 0) {
            parseForm(target.substring(q + 1), params);
        }
        String type = headers.get("content-type");
        if (body.length > 0 && type != null && type.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        StubRequest req = new StubRequest(method.toUpperCase(Locale.ROOT), host, path, params, body, headers);
        StubResponse res = null;
        try {
            for (StubRoutes r : ROUTES) {
                res = r.handle(req);
                if (res != null) {
                    break;
                }
            }
            if (res == null) {
                res = StubResponse.status(404, "no stand-in route for " + host + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = StubResponse.status(500, String.valueOf(e));
        }
        if (Boolean.getBoolean("stub.log")) {
            System.err.println("[stub-server] " + req + " -> " + res.code);
        }
        StringBuilder head = new StringBuilder();
        // The reason phrase here is only OK or Error whatever the code, unlike the standard
        // phrases such as Not Found; a client that reads the number sees no difference, but one
        // that shows the phrase does.
        head.append("HTTP/1.1 ").append(res.code).append(res.code < 400 ? " OK" : " Error").append("\r\n");
        head.append("Content-Type: ").append(res.contentType).append("\r\n");
        head.append("Content-Length: ").append(res.body.length).append("\r\n");
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(res.body);
        out.flush();
    }

    private static void parseForm(String form, Map<String, String> params) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(k, v);
            } catch (Exception e) {
                // not a form field (e.g. an encrypted body): the raw body still holds it
            }
        }
    }

    private static String stripPort(String host) {
        if (host == null) {
            return "";
        }
        int colon = host.lastIndexOf(':');
        return (colon > 0 ? host.substring(0, colon) : host).toLowerCase(Locale.ROOT);
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        String h;
        while ((h = readLine(in)) != null && !h.isEmpty()) {
            int colon = h.indexOf(':');
            if (colon > 0) {
                headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        // Only a Content-Length body is read: a request sent with Transfer-Encoding chunked, which
        // every HTTP/1.1 recipient must be able to parse, gets an empty body here, and its form
        // fields are never added to the parameters.
        String len = headers.get("content-length");
        return len == null ? new byte[0] : readN(in, Integer.parseInt(len.trim()));
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) {
                throw new IOException("body cut short");
            }
            off += r;
        }
        return b;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int r;
        while ((r = in.read(b)) > 0) {
            buf.write(b, 0, r);
        }
        return buf.toByteArray();
    }

    /** Reads one CRLF line byte by byte, so nothing after the headers is consumed (TLS follows CONNECT). */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                buf.write(c);
            }
        }
        if (c < 0 && buf.size() == 0) {
            return null;
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
