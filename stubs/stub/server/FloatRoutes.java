// Stand-in for the platform's message update, unread check and float menu services, a route set of the stand-in server StubServer
// (answers from what it was sent and what it stored).
package stub.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * https://api.portal.example/appsvc/sdksvc.php (sdk_ver portalsdk1):
 * - sdk_category=message, sdk_cmd=unread: {"result":"succ","data":{"unread":n}}, the messages of content.json ("messages",
 *   status "0") that this uid has not marked read;
 * - sdk_category=message, sdk_cmd=update: marks msgid and multiid (comma lists) read for the uid;
 * - sdk_category=menu, sdk_cmd=list: the float menu (MENU), each entry with its normal and pressed icon.
 * A request without uid or token is refused.
 */
public class FloatRoutes implements StubRoutes {
    static final String MENU = "[" + entry("101", "礼包", "5", null) + "," + entry("102", "攻略", "6", null) + ","
            + entry("103", "论坛", "1", "forum") + "," + entry("104", "活动", "1", "event") + ","
            + entry("105", "加速", "2", null) + "," + entry("106", "我的", "4", null) + "]";
    private static final Map<String, Set<String>> READ = new HashMap<String, Set<String>>();

    /** Whether the uid has marked the message read here (for the message list's status). */
    public static synchronized boolean isRead(String uid, String id) {
        Set<String> read = READ.get(uid);
        return read != null && read.contains(id);
    }

    /** A menu entry; its icons are placeholder images of the guide service (ContentRoutes), darker when pressed. */
    private static String entry(String id, String title, String type, String link) {
        String icon = "http://guide.example/img/menu" + id;
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"type\":\"" + type + "\""
                + (link == null ? "" : ",\"link\":\"" + link + "\"")
                + ",\"normalIcon\":\"" + icon + ".png\",\"pressedIcon\":\"" + icon + "_pressed.png\"}";
    }

    @Override
    public StubResponse handle(StubRequest req) throws Exception {
        if (!"api.portal.example".equals(req.host) || !"/appsvc/sdksvc.php".equals(req.path)) {
            return null;
        }
        String cmd = req.param("sdk_cmd");
        if ("menu".equals(req.param("sdk_category")) && "list".equals(cmd)) {
            return StubResponse.json("{\"result\":\"succ\",\"data\":" + MENU + "}");
        }
        String uid = req.param("uid");
        if (uid == null || uid.isEmpty() || req.param("token") == null || req.param("token").isEmpty()) {
            return StubResponse.json("{\"result\":\"fail\",\"data\":{\"code\":\"100\",\"message\":\"未登录\"}}");
        }
        synchronized (FloatRoutes.class) {
            Set<String> read = READ.get(uid);
            if (read == null) {
                READ.put(uid, read = new HashSet<String>());
            }
            if ("update".equals(cmd)) {
                for (String list : new String[]{req.param("msgid"), req.param("multiid")}) {
                    for (String id : (list == null ? "" : list).split(",")) {
                        if (!id.trim().isEmpty()) {
                            read.add(id.trim());
                        }
                    }
                }
                return StubResponse.json("{\"result\":\"succ\"}");
            }
            if ("unread".equals(cmd)) {
                int unread = 0;
                JSONArray messages = messages();
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject m = messages.getJSONObject(i);
                    if ("0".equals(m.optString("status")) && !read.contains(m.optString("id"))) {
                        unread++;
                    }
                }
                return StubResponse.json("{\"result\":\"succ\",\"data\":{\"unread\":" + unread + "}}");
            }
        }
        return null;
    }

    private static JSONArray messages() throws Exception {
        JSONArray messages = ContentRoutes.data().optJSONArray("messages");
        return messages == null ? new JSONArray() : messages;
    }
}
