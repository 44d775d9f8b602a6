/*
 * Exercises the message, event, gift, guide, feedback and version-update screens under Robolectric
 * against StubServer, reading each screen's lists, adapters and fields directly as well as its
 * views. Before each test a new UserBean with a numbered name is saved through AccountApi, so each
 * test runs as a different user from the others. await() idles the main looper two seconds at a
 * time and sleeps briefly between checks so background loads can post back, failing after ten
 * seconds of wall-clock time. Network paths are steered by setting proxy port properties to 1 to
 * make http or https fail, restored in finally blocks, and by switching the connectivity shadow
 * between wifi and no network.
 */
package cn.galvevio.youxi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.galvevio.youxi.pay.sdk.util.AccountApi;
import cn.galvevio.youxi.pay.sdk.util.UserBean;
import cn.galvevio.youxi.util.ResourceUtil;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.ContentRoutes;
import stub.server.StubServer;

/** The content screens as a player uses them, against the stand-in server's content.json. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {
    /**
     * Static because JUnit builds a new test instance per test; as an instance field it would be 1
     * every time.
     */
    private static int players;
    private Context context;

    @Before
    public void setUp() {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
        // Gives content-player1 in the first test run, content-player2 in the next, and so on.
        login("content-player" + (++players));
    }

    private void login(String name) {
        UserBean user = new UserBean();
        user.userName = name;
        user.uid = "uid-" + name;
        user.token = "token-" + name;
        // Saved into the application context, where the screens look up the current player.
        AccountApi.saveUser(context, user);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Unlike open() in the account tests it does not idle, so callers await whatever the
        // screen loads.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Idles the main looper (timers included) until the condition holds, for at most 10 s. */
    static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, not a count of rounds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round moves the looper clock two seconds before checking, so even a condition
            // already true costs one idle.
            shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
            if (condition.call()) {
                return;
            }
            // Fails only after a check has come back false past the deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static View view(Activity a, String id) {
        return a.findViewById(ResourceUtil.getId(a, id));
    }

    static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    static Callable<Boolean> visible(final Activity a, final String id) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return view(a, id).getVisibility() == View.VISIBLE;
            }
        };
    }

    /**
     * Holds the list object itself, so it sees growth only if the screen adds to that same list
     * rather than assigning a new one.
     */
    static Callable<Boolean> size(final java.util.List list, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.size() == n;
            }
        };
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline; otherwise a connected wifi network is reported.
        shadowOf(cm).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void messageCentreOpensMessagesAndReturnsTheOnesRead() throws Exception {
        final MessageCenterActivity a = start(MessageCenterActivity.class, new Intent());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !a.messages.isEmpty();
            }
        });
        // The same row object is kept so the red dot's change after the click can be read from it.
        View row = a.adapter.getView(0, null, a.listView);
        assertEquals(View.VISIBLE, row.findViewById(ResourceUtil.getId(a, "unreadreddot")).getVisibility());

        // Click positions run one ahead of adapter indices: row 0 is clicked at 1, row 1 at 2, row
        // 2 at 3.
        a.listView.performItemClick(row, 1, 0);
        Intent system = shadowOf(a).getNextStartedActivity();
        assertEquals(SystemMessageActivity.class.getName(), system.getComponent().getClassName());
        assertEquals(View.INVISIBLE, row.findViewById(ResourceUtil.getId(a, "unreadreddot")).getVisibility());
        SystemMessageActivity shown = start(SystemMessageActivity.class, system);
        assertTrue(text(shown, "gamehall_sysmsg_body").startsWith("欢迎来到游戏大厅！这里有礼包"));

        a.listView.performItemClick(a.adapter.getView(1, null, a.listView), 2, 0);
        Intent cards = shadowOf(a).getNextStartedActivity();
        assertEquals(CardFragmentActivity.class.getName(), cards.getComponent().getClassName());
        assertEquals(1, cards.getIntExtra("tab", 0));
        a.listView.performItemClick(a.adapter.getView(2, null, a.listView), 3, 0);
        assertEquals("e1", shadowOf(a).getNextStartedActivity().getStringExtra("eventid"));

        view(a, "gamehall_universal_activity_backbtn").performClick();
        // Leaving returns the ids of the messages opened, split by kind: "1001,1002" in ids and
        // "2001" in ids1.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("1001,1002", shadowOf(a).getResultIntent().getStringExtra("ids"));
        assertEquals("2001", shadowOf(a).getResultIntent().getStringExtra("ids1"));
    }

    @Test
    public void messageCentreLoadsTheNextPageOnce() throws Exception {
        // 31 extra messages are served on top of the route's own; the first page stops at 30 and
        // the footer loads the rest, 35 in all.
        for (int i = 0; i < 31; i++) {
            ContentRoutes.addMessage(new JSONObject().put("id", "9" + i).put("name", "公告" + i).put("type", "0")
                    .put("multi", "0").put("entryid", "").put("status", "1").put("msg", "m").put("createtime", ""));
        }
        MessageCenterActivity a = start(MessageCenterActivity.class, new Intent());
        await(size(a.messages, 30));
        // The footer is the last view of the list's adapter, at getCount() - 1.
        View footer = a.listView.getAdapter().getView(a.listView.getAdapter().getCount() - 1, null, a.listView);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        await(size(a.messages, 35));
        // Index 34 holds message "930", the last one added.
        assertEquals("9" + 30, a.messages.get(34).id);
        // A hidden footer means no third page can be requested.
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void eventDetailShowsTheRowsAndKeepsThemCached() throws Exception {
        Intent intent = new Intent().putExtra("eventid", "e1").putExtra("title", "活动详情");
        final ActDetailActivity a = start(ActDetailActivity.class, intent);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return a.adapter.getCount() == 3;
            }
        });
        assertEquals(View.VISIBLE, view(a, "listiview").getVisibility());
        // A second screen for the same event shows all 3 rows with no await and its loading view
        // hidden, so the rows come from the cache.
        ActDetailActivity again = start(ActDetailActivity.class, intent);
        assertEquals(3, again.adapter.getCount());
        assertEquals(View.GONE, view(again, "loadingview").getVisibility());

        // Without an eventid the no-data view is shown.
        ActDetailActivity none = start(ActDetailActivity.class, new Intent().putExtra("title", "活动详情"));
        assertEquals(View.VISIBLE, view(none, "nodataview").getVisibility());
    }

    @Test
    public void cardBoxListsGiftsAndTheCodesReceived() throws Exception {
        CardFragmentActivity a = start(CardFragmentActivity.class, new Intent());
        await(size(a.leftItems, 3));
        // A null view is enough here; only the position picks the gift.
        a.leftList.performItemClick(null, 0, 0);
        HashMap gift = (HashMap) shadowOf(a).getNextStartedActivity().getSerializableExtra("map");
        assertEquals("新手礼包", gift.get("name"));

        GiftDetailActivity detail = start(GiftDetailActivity.class, new Intent().putExtra("map", gift));
        view(detail, "gamehall_gift_get").performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "领取成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        ((android.widget.RadioButton) a.tabGroup.getChildAt(1)).setChecked(true);
        await(size(a.rightItems, 1));
        assertTrue(((HashMap) a.rightItems.get(0)).get("active_code").toString().startsWith("C1-"));
    }

    @Test
    public void giftCodeIsReceivedOnceAndShownUntilTheCacheExpires() throws Exception {
        Intent intent = new Intent().putExtra("id", "c3").putExtra("title", "新游预约礼包");
        final GiftDetailActivity a = start(GiftDetailActivity.class, intent);
        await(visible(a, "gamehall_gift_scrollview"));
        // 100.00% before receiving; after one code is taken a new screen shows 98.00%.
        assertEquals("礼包剩余：100.00%", text(a, "gamehall_gift_detail_content"));

        view(a, "gamehall_gift_get").performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !view(a, "gamehall_gift_get").isEnabled();
            }
        });
        assertEquals("已领取", text(a, "gamehall_gift_get"));
        // The received code is rendered into the detail web view as HTML, so it is read from the
        // last loaded data.
        String page = shadowOf((android.webkit.WebView) view(a, "gamehall_detail_web")).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("卡号：C3-0001-"));
        view(a, "gamehall_gift_book").performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !view(a, "gamehall_gift_book").isEnabled();
            }
        });
        assertEquals("已预订", text(a, "gamehall_gift_book"));

        GiftDetailActivity again = start(GiftDetailActivity.class, intent);
        await(visible(again, "gamehall_gift_scrollview"));
        assertFalse(view(again, "gamehall_gift_get").isEnabled());
        assertEquals("礼包剩余：98.00%", text(again, "gamehall_gift_detail_content"));

        // Backdating the stored receive time by 86400000 ms, one day, makes the cached receive
        // state count as expired, so the get button is enabled again.
        context.getSharedPreferences("gamehall_cache_time", 0).edit().putString("giftDetailReceive",
                String.valueOf(System.currentTimeMillis() - 86400000L)).commit();
        GiftDetailActivity expired = start(GiftDetailActivity.class, intent);
        await(visible(expired, "gamehall_gift_scrollview"));
        assertTrue(view(expired, "gamehall_gift_get").isEnabled());
    }

    @Test
    public void giftDetailAndItsRetryGoOverHttps() throws Exception {
        // Both proxy ports are saved so the finally block can put them back.
        String http = System.getProperty("http.proxyPort"), https = System.getProperty("https.proxyPort");
        System.setProperty("http.proxyPort", "1"); // plain http reaches no server
        Intent intent = new Intent().putExtra("id", "c1").putExtra("title", "新手礼包");
        try {
            // With plain http blocked the detail still loads, so it must go over https.
            await(visible(start(GiftDetailActivity.class, intent), "gamehall_gift_scrollview"));
            // Now https fails too, so the next screen shows its no-network view.
            System.setProperty("https.proxyPort", "1");
            GiftDetailActivity a = start(GiftDetailActivity.class, intent);
            await(visible(a, "gamehall_gift_nonet"));
            // https is restored before the retry click, which must then load the detail.
            System.setProperty("https.proxyPort", https);
            view(a, "gamehall_gift_nonet").performClick();
            await(visible(a, "gamehall_gift_scrollview"));
        } finally {
            System.setProperty("http.proxyPort", http);
            System.setProperty("https.proxyPort", https);
        }
    }

    @Test
    public void guideShowsItsBlocksAndOffersARetryOffline() throws Exception {
        Intent intent = new Intent().putExtra("id", "g1").putExtra("title", "攻略");
        // Offline from the start, so no request is made and no blocks are added.
        setOnline(false);
        final GuideDetailActivity a = start(GuideDetailActivity.class, intent);
        await(visible(a, "gamehall_guide_datail_nonet"));
        assertEquals(0, a.contentLayout.getChildCount());

        setOnline(true);
        view(a, "gamehall_guide_datail_nonet").performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The guide's three blocks: a title-page item, an image at index 1 and a text at
                // index 2.
                return a.contentLayout.getChildCount() == 3;
            }
        });
        assertEquals("新手入门攻略", a.titleText.getText().toString());
        assertTrue(a.contentLayout.getChildAt(1) instanceof android.widget.ImageView);
        assertEquals("第二步：加入公会，每天领取公会福利。", ((TextView) a.contentLayout.getChildAt(2)).getText().toString());
    }

    @Test
    public void feedbackIsSentAndTheListReloads() throws Exception {
        FeedBackFragmentActivity list = start(FeedBackFragmentActivity.class, new Intent());
        await(size(list.items, 1));
        view(list, "gamehall_feedback_send").performClick();
        Intent write = shadowOf(list).getNextStartedActivity();

        FeedbackSendActivity send = start(FeedbackSendActivity.class, write);
        ((TextView) view(send, "gamehall_feedback_write")).setText("登录时闪退");
        view(send, "gamehall_feedback_send").performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "反馈已发送".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Back is sent as a key event straight to the screen, whose result must ask the list to
        // reload.
        send.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(send).getResultIntent().getBooleanExtra("reload", false));

        // The write intent is passed as the request so the list treats this as the result of the
        // screen it started.
        shadowOf(list).receiveResult(write, Activity.RESULT_OK, shadowOf(send).getResultIntent());
        await(size(list.items, 2));
        // The new feedback comes first in the reloaded list.
        assertEquals("登录时闪退", ((HashMap) list.items.get(0)).get("content"));

        // Position 2 is taken to be the earlier thread, f1.
        list.listView.performItemClick(null, 2, 0);
        assertEquals("f1", ((HashMap) shadowOf(list).getNextStartedActivity().getSerializableExtra("map")).get("id"));
        view(list, "gamehall_feedback_button_back").performClick();
        assertTrue(shadowOf(list).getResultIntent().getBooleanExtra("needUpdate", false));
    }

    @Test
    public void replyIsSentAndAFailedOneIsKept() throws Exception {
        HashMap<String, String> thread = new HashMap<String, String>();
        thread.put("id", "f1");
        Intent intent = new Intent().putExtra("map", thread);
        // The controller is kept so the first screen can be paused later.
        org.robolectric.android.controller.ActivityController<FeedbackRecord> controller = Robolectric.buildActivity(
                FeedbackRecord.class, new Intent(intent).setClass(context, FeedbackRecord.class)).setup();
        FeedbackRecord a = controller.get();
        await(size(a.records, 2));
        a.sendEdit.setText("已经收到了，谢谢");
        a.enterButton.performClick();
        // The reply is listed at once, without an await, before the server answers.
        assertEquals(3, a.records.size());
        // A fresh screen reading the thread from the server must see the same 3 records.
        FeedbackRecord reread = start(FeedbackRecord.class, intent);
        await(size(reread.records, 3));

        String port = System.getProperty("https.proxyPort");
        // With https blocked the next reply cannot be sent.
        System.setProperty("https.proxyPort", "1");
        a.sendEdit.setText("还有一个问题");
        a.enterButton.performClick();
        // The failed reply is read right after the click, as the fourth record, then awaited until
        // marked with error "true".
        final java.util.Map last = (java.util.Map) a.records.get(3);
        try {
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return "true".equals(last.get("error"));
                }
            });
        } finally {
            System.setProperty("https.proxyPort", port);
        }
        // The first screen is paused before a new one opens, as when a player leaves; the new
        // screen must still list the failed reply as its fourth record.
        controller.pause();
        FeedbackRecord later = start(FeedbackRecord.class, intent);
        await(size(later.records, 4));
        assertEquals("还有一个问题", ((java.util.Map) later.records.get(3)).get("content"));
    }

    @Test
    public void versionDialogFollowsTheDownloadThenInstalls() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array so the anonymous callback can record that it was called.
        final boolean[] download = new boolean[1];
        VersionCheckDialog d = new VersionCheckDialog(host, ResourceUtil.getLayoutId(host, "gamehall_version_dialog"),
                "发现新版本", "0", new VersionCheckDialog.CallBack() {
                    public void onComplete(String source) {
                        download[0] = true;
                    }

                    public void onCancel() {
                    }
                });
        d.show();
        d.yesButton.performClick();
        assertTrue(download[0]);
        // The yes button stays disabled while the download runs.
        assertFalse(d.yesButton.isEnabled());
        // A real file is created so the path sent with 100% points to something that exists.
        java.io.File apk = java.io.File.createTempFile("update", ".apk");
        host.sendBroadcast(new Intent("android.intent.action.GAMEHALL_UPDATE").putExtra("progress", 40));
        // The broadcast reaches the dialog only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("40%", d.progressText.getText().toString());
        host.sendBroadcast(new Intent("android.intent.action.GAMEHALL_UPDATE").putExtra("progress", 100)
                .putExtra("apkPath", apk.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        // At 100% with an apkPath the yes button turns into the install button.
        assertEquals("安装", d.yesButton.getText().toString());
        d.yesButton.performClick();
        // Installing starts an activity for the apk with the package-archive type.
        assertEquals("application/vnd.android.package-archive", shadowOf(host).getNextStartedActivity().getType());
        d.findViewById(ResourceUtil.getId(host, "dialog_close_btn")).performClick();
        assertFalse(d.isShowing());
    }
}
