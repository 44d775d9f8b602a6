// Stand-in for the union SDK's server (SdkConfig.serverUrl and ProtocolUrls), a route set of the stand-in server StubServer
// (answers from what it was sent and what it stored).
// Host unionsdk.example: "/api" takes protocols 120030 (activate) and 120031 (init/update check); "/protocol/login",
// "/protocol/pay" and "/protocol/collect" take 120032-120034, whose form body comes Base64-encoded (header "Encrypt: base64").
// Answers {"code":0,"msg":"ok","data":{...}}, or an error code: 1000 missing parameter, 1012 bad sign,
// 2000 unknown app, 2001 unknown channel. publishVersion sets the update and notice that 120031 answers with.
package stub.server;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class UnionRoutes implements StubRoutes {
    public static final String HOST = "unionsdk.example";
    /** Registered games: app id -> sign key. */
    private static final Map<String, String> APPS = new ConcurrentHashMap<String, String>();
    /** Orders (ordernum -> request) and collected data, as received. */
    public static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<String, Map<String, String>>();
    public static final List<Map<String, String>> COLLECTED = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static final AtomicInteger SEQ = new AtomicInteger();
    /** The published version, its update flag (1 optional, 2 forced, 0 none), tip and url, and the notice. */
    private static volatile String version = "", tipInfo = "", updateUrl = "", notice = "";
    private static volatile int updateFlag;

    static {
        APPS.put("10001", "signkey");
    }

    /**
     * Publishes a newer version of the game (flag 1: optional, 2: forced; 0: none) with its tip and url, and
     * a notice: an init from an older app version (120031 "appversion") is offered the update, every init
     * gets the notice.
     */
    public static void publishVersion(String version, int flag, String tip, String url, String noticeText) {
        UnionRoutes.version = version;
        updateFlag = flag;
        tipInfo = tip;
        updateUrl = url;
        notice = noticeText;
    }

    @Override
    public StubResponse handle(StubRequest req) throws Exception {
        if (!HOST.equals(req.host)) {
            return null;
        }
        Map<String, String> p = "base64".equals(req.headers.get("encrypt")) ? decode(req.body) : req.params;
        String protocol = String.valueOf(p.get("protocol"));
        Map<String, String> paths = new HashMap<String, String>();
        paths.put("120030", "/api");
        paths.put("120031", "/api");
        paths.put("120032", "/protocol/login");
        paths.put("120033", "/protocol/pay");
        paths.put("120034", "/protocol/collect");
        if (!req.path.equals(paths.get(protocol))) {
            return StubResponse.status(404, "no protocol " + protocol + " at " + req.path);
        }
        String appid = p.get("appid");
        String key = appid == null ? null : APPS.get(appid);
        if (appid == null || appid.isEmpty()) {
            return error(1000, "missing appid");
        } else if (key == null) {
            return error(2000, "unknown app " + appid);
        }
        int coop = parseInt(p.get("cooperationid"));
        if (coop <= 0) {
            return error(2001, "unknown channel " + p.get("cooperationid"));
        }
        boolean signed = md5(appid + "|" + key).equals(p.get("sign"));
        JSONObject data = new JSONObject();
        if ("120030".equals(protocol)) {
            if (!signed) {
                return error(1012, "bad sign");
            }
            data.put("activation", md5(appid + "|" + p.get("devicecode")));
        } else if ("120031".equals(protocol)) {
            if (!signed) {
                return error(1012, "bad sign");
            }
            // the game's config for this channel, with the update published for a newer version
            boolean newer = updateFlag != 0 && isNewer(version, String.valueOf(p.get("appversion")));
            data.put("content", notice);
            data.put("url", "http://" + HOST + "/protocol");
            data.put("callbackurl", "http://" + HOST + "/notify/" + coop);
            data.put("rate", 10);
            data.put("merid", String.valueOf(coop * 10 + 1));
            data.put("unionappid", String.valueOf(100000000 + Math.floorMod((appid + "/" + coop).hashCode(), 900000000)));
            data.put("unionappkey", md5(key + "/" + coop).substring(0, 16));
            data.put("updateflag", newer ? updateFlag : 0);
            data.put("updateurl", newer ? updateUrl : "");
            data.put("tipinfo", newer ? tipInfo : "");
        } else if ("120032".equals(protocol)) {
            String openid = p.get("openid");
            if (openid == null || openid.isEmpty()) {
                return error(1000, "missing openid");
            }
            long timestamp = System.currentTimeMillis() / 1000;
            data.put("sign", md5(openid + "|" + timestamp + "|" + key));
            data.put("timestamp", timestamp);
        } else if ("120033".equals(protocol)) {
            float bill;
            try {
                bill = Float.parseFloat(p.get("paybill"));
            } catch (Exception e) {
                bill = 0;
            }
            if (bill <= 0) {
                return error(1000, "bad paybill");
            }
            String ordernum = coop + String.format("%08d", SEQ.incrementAndGet()) + System.currentTimeMillis() % 100000;
            ORDERS.put(ordernum, p);
            data.put("ordernum", ordernum);
        } else {
            COLLECTED.add(p);
        }
        return StubResponse.json(new JSONObject().put("code", 0).put("msg", "ok").put("data", data).toString());
    }

    private static StubResponse error(int code, String msg) throws Exception {
        return StubResponse.json(new JSONObject().put("code", code).put("msg", msg).toString());
    }

    private static Map<String, String> decode(byte[] body) throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : new String(Base64.getDecoder().decode(body), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** Whether the dotted version a is above b ("1.10" above "1.9"). */
    private static boolean isNewer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = parseInt(i < x.length ? x[i] : "0") - parseInt(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
