// Stand-in for the platform's sign-in, account, order, pay page and version services, a route set of the stand-in server StubServer
// (answers from what it was sent and what it stored: accounts, tokens, wrong-password counts, captcha and SMS codes, orders).
package stub.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/**
 * Every account, token, captcha code, pending phone sign-up and order lives in static in-memory
 * maps. They are shared by all instances and last only as long as the process, unlike a live
 * account service, which keeps its data.
 */
public class AccountRoutes implements StubRoutes {
    static final String SUFFIX = "@gamecenter.example";
    /**
     * After this many wrong login requests an account needs the captcha to log in. A player's attempt sends two
     * (with and without SUFFIX), so the captcha comes with the second wrong password.
     */
    static final int PIN_AFTER = 3;

    static class Account {
        String uid, name, password, token = "";
        int failures;
    }

    static final Map<String, Account> accounts = new HashMap<String, Account>();
    static final Map<String, String[]> pendingPhones = new HashMap<String, String[]>(); // phone -> {password, code}
    static final Map<String, String> pins = new HashMap<String, String>();
    static final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
    static final Random random = new Random();
    static int nextId = 1000001;
    static int latestVersion;
    static String versionMessage = "";
    static boolean forceUpdate;

    /** The code the captcha image of this pcid shows (for tests). */
    public static synchronized String pin(String pcid) {
        return pins.get(pcid);
    }

    /** The code last "sent by SMS" to this phone (for tests). */
    public static synchronized String smsCode(String phone) {
        String[] pending = pendingPhones.get(phone);
        return pending == null ? null : pending[1];
    }

    /** Registers an account directly (the example's and tests' set-up); returns its uid. */
    public static synchronized String addAccount(String name, String password) {
        return create(name, password).uid;
    }

    /** The live session token of the account, or null (for tests). */
    public static synchronized String token(String name) {
        Account a = find(name);
        return a == null ? null : a.token;
    }

    /** Publishes a newer version of the game: a version check from an older one offers it. */
    public static synchronized void publishVersion(int versionCode, String message, boolean force) {
        latestVersion = versionCode;
        versionMessage = message;
        forceUpdate = force;
    }

    @Override
    public synchronized StubResponse handle(StubRequest req) throws Exception {
        if (req.host.equals("login.passport.example")) {
            if (req.path.equals("/sso/prelogin.php"))
                return prelogin(req);
            if (req.path.equals("/sso/login.php"))
                return login(req);
            if (req.path.equals("/cgi/pin.php") && pins.containsKey(req.param("p"))) {
                pins.put(req.param("p"), code(4)); // each load of the image shows a fresh code
                return new StubResponse(200, "image/png", png(pins.get(req.param("p"))));
            }
        } else if (req.host.equals("sso.gamecenter.example") && req.path.equals("/sso.php")) {
            String i = String.valueOf(req.param("i"));
            if (i.equals("chktoken"))
                return checkToken(req);
            if (i.equals("register"))
                return register(req);
            if (i.equals("sendcode"))
                return sendCode(req);
            if (i.equals("regcode"))
                return registerWithCode(req);
        } else if (req.host.equals("pay.gamecenter.example")) {
            if (req.path.equals("/order.php"))
                return order(req);
            if (req.path.equals("/pay.php"))
                return payPage(req);
        } else if (req.host.equals("api.gamecenter.example")) {
            if (req.path.equals("/version.php"))
                return version(req);
            // The update download is always 32 KiB of zero bytes, not an installable package as a
            // real update download would be.
            if (req.path.equals("/download/update.apk"))
                return new StubResponse(200, "application/vnd.android.package-archive", new byte[32 * 1024]);
        }
        return null;
    }

    static String str(StubRequest req, String name) {
        String value = req.param(name);
        return value == null ? "" : value.trim();
    }

    static Account find(String name) {
        name = name.toLowerCase();
        return accounts.get(name.endsWith(SUFFIX) ? name.substring(0, name.length() - SUFFIX.length()) : name);
    }

    static Account byUid(String uid) {
        for (Account a : accounts.values())
            if (a.uid.equals(uid))
                return a;
        return null;
    }

    static Account create(String name, String password) {
        Account a = new Account();
        a.uid = String.valueOf(nextId++);
        a.name = name.toLowerCase();
        a.password = password;
        a.token = newToken();
        accounts.put(a.name, a);
        return a;
    }

    static String newToken() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
    }

    static String code(int digits) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < digits; i++)
            s.append(random.nextInt(10));
        return s.toString();
    }

    static StubResponse fail(String code, String message) throws Exception {
        return StubResponse.json(new JSONObject().put("result", "fail")
                .put("data", new JSONObject().put("code", code).put("message", message)).toString());
    }

    static StubResponse succ(JSONObject data) throws Exception {
        JSONObject json = new JSONObject().put("result", "succ");
        return StubResponse.json((data == null ? json : json.put("data", data)).toString());
    }

    // su = Base64(URLEncode(name)); the pcid names the captcha that login may ask for.
    StubResponse prelogin(StubRequest req) throws Exception {
        String user = URLDecoder.decode(new String(Base64.getMimeDecoder().decode(str(req, "su")), "UTF-8"), "UTF-8");
        if (user.length() == 0)
            return StubResponse.json(new JSONObject().put("retcode", "1").put("reason", "请输入用户名").toString());
        String pcid = "pc" + (nextId++);
        pins.put(pcid, code(4));
        Account a = find(user);
        return StubResponse.json(new JSONObject().put("retcode", "0").put("pcid", pcid)
                .put("showpin", a != null && a.failures >= PIN_AFTER ? "1" : "0").toString());
    }

    StubResponse login(StubRequest req) throws Exception {
        Account a = find(str(req, "username"));
        if (a != null && a.failures >= PIN_AFTER) {
            String expected = pins.get(str(req, "pcid"));
            if (expected == null || !expected.equals(str(req, "door")))
                return StubResponse.json(new JSONObject().put("retcode", "4049").put("reason", "请输入正确的验证码").toString());
            pins.remove(str(req, "pcid"));
        }
        if (a == null || !a.password.equals(req.param("password"))) {
            if (a != null)
                a.failures++;
            return StubResponse.json(new JSONObject().put("retcode", "101").put("reason", "用户名或密码错误").toString());
        }
        a.failures = 0;
        a.token = newToken();
        return StubResponse.json(new JSONObject().put("retcode", "0").put("uid", a.uid).put("gsid", a.token).toString());
    }

    StubResponse checkToken(StubRequest req) throws Exception {
        Account a = byUid(str(req, "uid"));
        if (a == null || a.token.length() == 0 || !a.token.equals(str(req, "token")))
            return fail("40005", "登录已失效，请重新登录");
        return succ(new JSONObject().put("uid", a.uid).put("token", a.token).put("secure", "1"));
    }

    // type "1": a phone number, answered by an SMS code; "0"/"2": a user name or email, registered at once.
    StubResponse register(StubRequest req) throws Exception {
        String name = str(req, "username").toLowerCase();
        String password = str(req, "password");
        if (name.length() == 0 || password.length() == 0)
            return fail("211003", "用户名和密码不能为空");
        if ("1".equals(req.param("type")))
            return sendCode(req);
        if (find(name) != null) {
            int n = 1;
            while (find(name + n) != null)
                n++;
            JSONObject json = new JSONObject().put("result", "fail").put("data", new JSONObject()
                    .put("code", "211001").put("message", "该用户名已被注册").put("usablename", name + n));
            return StubResponse.json(json.toString());
        }
        Account a = create(name, password);
        return succ(new JSONObject().put("userid", a.uid).put("gsid", a.token).put("usablename", ""));
    }

    StubResponse sendCode(StubRequest req) throws Exception {
        String phone = str(req, "username");
        if (!phone.matches("\\d{11}"))
            return fail("211006", "手机号格式不正确");
        if (find(phone) != null)
            return fail("211002", "该手机号已注册");
        // No text message is sent here, unlike a real SMS service. The six-digit code is only
        // stored beside the password, where smsCode reads it back for tests.
        pendingPhones.put(phone, new String[] {str(req, "password"), code(6)});
        return succ(null);
    }

    StubResponse registerWithCode(StubRequest req) throws Exception {
        String phone = str(req, "username");
        String[] pending = pendingPhones.get(phone);
        if (pending == null || !pending[1].equals(str(req, "code")))
            return fail("211005", "验证码错误");
        if (find(phone) != null)
            return fail("211002", "该手机号已注册");
        pendingPhones.remove(phone);
        Account a = create(phone, pending[0].length() > 0 ? pending[0] : str(req, "password"));
        return succ(new JSONObject().put("userid", a.uid).put("gsid", a.token));
    }

    // An order needs a live session; the pay page shows it and leaves it unpaid.
    StubResponse order(StubRequest req) throws Exception {
        Account a = byUid(str(req, "uid"));
        if (a == null || a.token.length() == 0 || !a.token.equals(str(req, "token")))
            return StubResponse.json(new JSONObject().put("code", "40005").put("message", "登录已失效，请重新登录").toString());
        int amount;
        try {
            amount = Integer.parseInt(str(req, "amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0)
            return StubResponse.json(new JSONObject().put("code", "40010").put("message", "金额错误").toString());
        String id = "O" + (nextId++);
        orders.put(id, new JSONObject().put("uid", a.uid).put("amount", amount).put("desc", str(req, "desc"))
                .put("custom", str(req, "custom")).put("status", "unpaid"));
        return StubResponse.json(new JSONObject().put("order_id", id).put("amount", String.valueOf(amount)).toString());
    }

    StubResponse payPage(StubRequest req) throws Exception {
        JSONObject o = orders.get(str(req, "order_id"));
        if (o == null)
            return StubResponse.status(404, "no such order");
        return StubResponse.html("<html><body><h3>订单 " + str(req, "order_id") + "</h3><p>" + o.optString("desc")
                + "</p><p>金额: " + o.optInt("amount") / 100.0 + " 元</p><p>状态: 未支付</p>"
                + "<p>(stand-in pay page: nothing is charged)</p></body></html>");
    }

    StubResponse version(StubRequest req) throws Exception {
        int current;
        try {
            current = Integer.parseInt(str(req, "versioncode"));
        } catch (NumberFormatException e) {
            current = 0;
        }
        if (latestVersion <= current)
            return StubResponse.json("{\"update\":\"0\"}");
        return StubResponse.json(new JSONObject().put("update", "1").put("version", String.valueOf(latestVersion))
                .put("message", versionMessage).put("forceupdate", forceUpdate ? "1" : "0")
                .put("url", "https://api.gamecenter.example/download/update.apk").toString());
    }

    /** The code as seven-segment digits, dark on light. */
    static byte[] png(String code) throws Exception {
        int[] segments = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        int[][] rects = {{2, 0, 10, 2}, {12, 2, 2, 10}, {12, 14, 2, 10}, {2, 24, 10, 2}, {0, 14, 2, 10}, {0, 2, 2, 10}, {2, 12, 10, 2}};
        BufferedImage image = new BufferedImage(20 * code.length() + 6, 34, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                image.setRGB(x, y, 0xeeeeee);
        for (int i = 0; i < code.length(); i++) {
            int bits = segments[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((bits & (1 << s)) == 0)
                    continue;
                int[] r = rects[s];
                for (int x = 0; x < r[2]; x++)
                    for (int y = 0; y < r[3]; y++)
                        image.setRGB(4 + 20 * i + r[0] + x, 4 + r[1] + y, 0x202060);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
