// Stand-in for the platform's message, event, gift, guide and feedback services, a route set of the stand-in server StubServer
// (answers from what it was sent and what it stored).
package stub.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists come from content.json beside this file; what players do is kept in memory per uid.
 * - https://sdk.example/appsvc/sdksvc.php sdk_category=message sdk_cmd=list (page, size, uid):
 *   {"result":"succ","data":{"page","total_page","list":[message...]}}, status "1" once FloatRoutes saw it marked read.
 * - http://appsvc.example/appsvc/appsvc.php cmd=eventdetail (eventid): {"result":"succ","data":[{title,content}...]}.
 * - https://i.game.example/appsvc/sdksvc/gamesdk1/card/{list,mine,info,receive,book} (uid, token, cardid): gifts and
 *   codes; a player gets one code per gift (asking again gives the same code) while codes are left.
 * - http://guide.example/api/guidedetail (id): {"title","content":[{txt}|{img}]}; /img/NAME.png: a small picture.
 * - https://i.game.example/appsvc/sdksvc/gamesdk1/feedback/{list,record,send} (page, id, content): the player's threads
 *   (those of content.json, then the ones sent), a thread's records, a new thread or a reply.
 * Calls that act for a player without uid and token are refused ("未登录").
 */
public class ContentRoutes implements StubRoutes {
    static final String GIFT_PATH = "/appsvc/sdksvc/gamesdk1/card/";
    static final String FEEDBACK_PATH = "/appsvc/sdksvc/gamesdk1/feedback/";

    private static final List<JSONObject> EXTRA_MESSAGES = new ArrayList<JSONObject>();
    /** uid -> gift id -> code. */
    private static final Map<String, Map<String, String>> CODES = new HashMap<String, Map<String, String>>();
    private static final Map<String, Integer> ISSUED = new HashMap<String, Integer>();
    private static final Set<String> BOOKED = new HashSet<String>();
    /** uid -> the player's feedback threads, newest last. */
    private static final Map<String, JSONArray> THREADS = new HashMap<String, JSONArray>();

    /** Adds a message to the list every player sees (tests with more messages than a page). */
    public static synchronized void addMessage(JSONObject message) {
        EXTRA_MESSAGES.add(message);
    }

    static JSONObject data() throws Exception {
        File file = new File("stubs/stub/server/content.json");
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Override
    public StubResponse handle(StubRequest req) throws Exception {
        synchronized (ContentRoutes.class) {
            if ("sdk.example".equals(req.host) && "/appsvc/sdksvc.php".equals(req.path)
                    && "message".equals(req.param("sdk_category")) && "list".equals(req.param("sdk_cmd"))) {
                return messages(req);
            }
            if ("appsvc.example".equals(req.host) && "/appsvc/appsvc.php".equals(req.path)
                    && "eventdetail".equals(req.param("cmd"))) {
                JSONArray rows = data().getJSONObject("events").optJSONArray(String.valueOf(req.param("eventid")));
                return succ(rows == null ? new JSONArray() : rows);
            }
            if ("guide.example".equals(req.host)) {
                return guide(req);
            }
            if ("i.game.example".equals(req.host) && req.path.startsWith(GIFT_PATH)) {
                return gift(req, req.path.substring(GIFT_PATH.length()));
            }
            if ("i.game.example".equals(req.host) && req.path.startsWith(FEEDBACK_PATH)) {
                return feedback(req, req.path.substring(FEEDBACK_PATH.length()));
            }
            return null;
        }
    }

    private static StubResponse succ(Object data) throws Exception {
        return StubResponse.json(new JSONObject().put("result", "succ").put("data", data).toString());
    }

    private static StubResponse fail(String msg) throws Exception {
        return StubResponse.json(new JSONObject().put("result", "fail").put("msg", msg).toString());
    }

    private static String player(StubRequest req) {
        String uid = req.param("uid");
        String token = req.param("token");
        return uid == null || uid.isEmpty() || token == null || token.isEmpty() ? null : uid;
    }

    private static int intParam(StubRequest req, String name, int fallback) {
        try {
            return Integer.parseInt(req.param(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** One page of the rows: {"page","total_page","list"}. */
    private static JSONObject page(List<JSONObject> rows, int page, int size) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < rows.size() && i < page * size; i++) {
            list.put(rows.get(i));
        }
        int pages = Math.max(1, (rows.size() + size - 1) / size);
        return new JSONObject().put("page", page).put("total_page", pages).put("list", list);
    }

    private static StubResponse messages(StubRequest req) throws Exception {
        String uid = String.valueOf(req.param("uid"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray stored = data().getJSONArray("messages");
        for (int i = 0; i < stored.length(); i++) {
            rows.add(stored.getJSONObject(i));
        }
        rows.addAll(EXTRA_MESSAGES);
        List<JSONObject> shown = new ArrayList<JSONObject>();
        for (JSONObject m : rows) {
            JSONObject copy = new JSONObject(m.toString());
            if (FloatRoutes.isRead(uid, m.optString("id"))) {
                copy.put("status", "1");
            }
            shown.add(copy);
        }
        return succ(page(shown, intParam(req, "page", 1), Math.max(1, intParam(req, "size", 30))));
    }

    private static StubResponse guide(StubRequest req) throws Exception {
        if (req.path.startsWith("/img/")) {
            BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
            int colour = 0x406080 | (req.path.replace("_pressed", "").hashCode() & 0x3f3f3f);
            colour = req.path.endsWith("_pressed.png") ? colour >> 1 & 0x7f7f7f : colour; // a pressed icon: darker
            for (int x = 0; x < 32; x++) {
                for (int y = 0; y < 24; y++) {
                    image.setRGB(x, y, colour);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new StubResponse(200, "image/png", png.toByteArray());
        }
        if (!"/api/guidedetail".equals(req.path)) {
            return null;
        }
        JSONObject guide = data().getJSONObject("guides").optJSONObject(String.valueOf(req.param("id")));
        return guide == null ? StubResponse.status(404, "no such guide") : StubResponse.json(guide.toString());
    }

    private static StubResponse gift(StubRequest req, String cmd) throws Exception {
        String uid = player(req);
        if (uid == null) {
            return fail("未登录");
        }
        Map<String, String> mine = CODES.get(uid);
        if (mine == null) {
            CODES.put(uid, mine = new HashMap<String, String>());
        }
        JSONArray gifts = data().getJSONArray("gifts");
        if ("list".equals(cmd) || "mine".equals(cmd)) {
            JSONArray rows = new JSONArray();
            for (int i = 0; i < gifts.length(); i++) {
                JSONObject gift = gifts.getJSONObject(i);
                String id = gift.getString("id");
                if ("list".equals(cmd)) {
                    rows.put(new JSONObject().put("id", id).put("name", gift.getString("name"))
                            .put("card_left", String.valueOf(left(gift))).put("type", gift.getString("type"))
                            .put("detail", gift.getString("detail")).put("act_intro", gift.getString("act_intro"))
                            .put("isbooked", String.valueOf(BOOKED.contains(uid + ":" + id)))
                            .put("downurl", gift.optString("downurl")));
                } else if (mine.containsKey(id)) {
                    rows.put(new JSONObject().put("id", id).put("name", gift.getString("name")).put("active_code", mine.get(id)));
                }
            }
            return succ(rows);
        }
        String cardId = String.valueOf(req.param("cardid"));
        JSONObject gift = null;
        for (int i = 0; i < gifts.length(); i++) {
            if (cardId.equals(gifts.getJSONObject(i).getString("id"))) {
                gift = gifts.getJSONObject(i);
            }
        }
        if (gift == null) {
            return fail("礼包不存在");
        }
        if ("info".equals(cmd)) {
            return succ(new JSONObject().put("id", cardId).put("name", gift.getString("name"))
                    .put("left_percent", String.valueOf((float) left(gift) / gift.getInt("total")))
                    .put("award_detail", gift.getString("detail")).put("act_intro", gift.getString("act_intro"))
                    .put("isbooked", BOOKED.contains(uid + ":" + cardId)));
        }
        if ("book".equals(cmd)) {
            BOOKED.add(uid + ":" + cardId);
            return StubResponse.json("{\"result\":\"succ\"}");
        }
        if (!"receive".equals(cmd)) {
            return null;
        }
        if (!mine.containsKey(cardId)) {
            if (left(gift) <= 0) {
                return fail("礼包已领完");
            }
            int issued = issued(cardId) + 1;
            ISSUED.put(cardId, issued);
            mine.put(cardId, String.format("%s-%04d-%s", cardId.toUpperCase(), issued, Integer.toHexString(uid.hashCode() & 0xfff)));
        }
        return succ(new JSONObject().put("active_code", mine.get(cardId)));
    }

    private static int issued(String cardId) {
        Integer issued = ISSUED.get(cardId);
        return issued == null ? 0 : issued;
    }

    private static int left(JSONObject gift) throws Exception {
        return gift.getInt("total") - issued(gift.getString("id"));
    }

    private static StubResponse feedback(StubRequest req, String cmd) throws Exception {
        String uid = player(req);
        if (uid == null) {
            return fail("未登录");
        }
        JSONArray threads = THREADS.get(uid);
        if (threads == null) {
            THREADS.put(uid, threads = new JSONArray(data().getJSONArray("feedback").toString()));
        }
        String id = req.param("id");
        JSONObject thread = null;
        for (int i = 0; id != null && i < threads.length(); i++) {
            if (id.equals(threads.getJSONObject(i).getString("id"))) {
                thread = threads.getJSONObject(i);
            }
        }
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        if ("list".equals(cmd)) {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (int i = threads.length() - 1; i >= 0; i--) {
                JSONObject t = threads.getJSONObject(i);
                rows.add(new JSONObject().put("id", t.getString("id")).put("content", t.getString("content"))
                        .put("time", t.getString("time")).put("newreply", t.optString("newreply", "0")));
            }
            return succ(page(rows, intParam(req, "page", 1), 10));
        }
        if ("record".equals(cmd)) {
            if (thread == null) {
                return fail("反馈不存在");
            }
            thread.put("newreply", "0");
            List<JSONObject> rows = new ArrayList<JSONObject>();
            JSONArray records = thread.getJSONArray("records");
            for (int i = 0; i < records.length(); i++) {
                rows.add(records.getJSONObject(i));
            }
            return succ(page(rows, intParam(req, "page", 1), 20));
        }
        if (!"send".equals(cmd)) {
            return null;
        }
        String content = req.param("content");
        if (content == null || content.trim().isEmpty()) {
            return fail("内容不能为空");
        }
        JSONObject record = new JSONObject().put("from", "user").put("content", content).put("time", now);
        if (id == null) {
            thread = new JSONObject().put("id", "f" + (threads.length() + 1)).put("content", content).put("time", now)
                    .put("newreply", "0").put("records", new JSONArray());
            threads.put(thread);
        } else if (thread == null) {
            return fail("反馈不存在");
        }
        thread.getJSONArray("records").put(record);
        return succ(new JSONObject().put("id", thread.getString("id")));
    }
}
