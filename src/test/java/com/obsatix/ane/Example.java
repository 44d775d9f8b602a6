package com.obsatix.ane;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import air.com.uuzu.ydzs.c.ad.MainActivity;

import cn.galvevio.youxi.pay.sdk.ui.AccountManageActivity;
import cn.galvevio.youxi.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stub.channel.ChannelAccount;
import stub.server.AccountRoutes;

/**
 * The example: plays the AIR runtime under Robolectric. Starts the game activity, loads the extension,
 * creates its context and calls the functions named in -Dexample ("Name arg arg ... ; Name ...", quoted
 * args may hold spaces and go as Strings, unquoted integers go as ints), printing every event and every
 * screen the code starts. -Dplayer=NAME is the player the channel sign-in stand-ins answer with.
 * -Daccount=NAME:PASSWORD plays the player of the platform SDK: the account is registered in the server
 * stand-in, typed into the account screen when it shows, and a pay page left open is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private AirHost host;
    private int printed;
    private final List<Activity> screens = new ArrayList<Activity>();
    private String[] account;
    private final List<View> windows = new ArrayList<View>();

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("example", "").trim();
        if (calls.isEmpty()) {
            System.out.println("usage: mvn test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false"
                    + " -Dexample=\"UnInit '10001' signkey 1 packet wdj ; UnPay 6 '1' gold '60 gold' extra\" [-Dplayer=NAME]");
            return;
        }
        String player = System.getProperty("player", "");
        ChannelAccount.player = player.isEmpty() ? null : player;
        if (System.getProperty("account", "").contains(":")) {
            account = System.getProperty("account").split(":", 2);
            AccountRoutes.addAccount(account[0], account[1]);
        }
        host = AirHost.start(MainActivity.class);
        System.out.println("activity " + MainActivity.class.getName());
        for (String call : split(calls, ';')) {
            List<String> words = split(call, ' ');
            if (words.isEmpty()) {
                continue;
            }
            Object[] args = new Object[words.size() - 1];
            for (int i = 1; i < words.size(); i++) {
                String w = words.get(i);
                boolean quoted = w.length() > 1 && (w.charAt(0) == '"' || w.charAt(0) == '\'') && w.endsWith(w.substring(0, 1));
                args[i - 1] = quoted ? w.substring(1, w.length() - 1) : w.matches("-?\\d{1,9}") ? (Object) Integer.valueOf(w) : w;
            }
            System.out.println("call " + call.trim());
            try {
                Object result = host.call(words.get(0), args);
                if (result != null) {
                    System.out.println("  returned " + result);
                }
            } catch (Throwable t) {
                System.out.println("  failed: " + t);
            }
            settle();
        }
    }

    /** Runs the main looper until nothing new has happened for 4 s (at most 20 s), printing what comes. */
    private void settle() {
        long end = System.currentTimeMillis() + 20000;
        long quiet = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < Math.min(end, quiet)) {
            AirHost.idle();
            boolean news = false;
            for (; printed < host.events.size(); printed++, news = true) {
                String[] e = host.events.get(printed);
                System.out.println("  event " + e[0] + ": " + e[1]);
            }
            Intent i;
            while ((i = host.nextStartedIntent()) != null) {
                news = true;
                System.out.println("  screen " + (i.getComponent() != null ? i.getComponent().getClassName() : i));
                try {
                    Activity screen = host.launch(i);
                    screens.add(screen);
                    if (account != null && screen instanceof AccountManageActivity) {
                        logIn(screen);
                    }
                } catch (Throwable t) {
                    System.out.println("  screen failed: " + t);
                }
            }
            for (Activity s : new ArrayList<Activity>(screens)) {
                if (s != null && s.isFinishing()) {
                    screens.remove(s);
                    news = true;
                    System.out.println("  screen closed " + s.getClass().getName());
                    try {
                        host.returnResult(s);
                    } catch (Throwable t) {
                        // not started for a result by the AIR activity
                    }
                }
            }
            news |= windowsChanged();
            if (news) {
                quiet = System.currentTimeMillis() + 4000;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (account != null && dialog != null && dialog.isShowing() && System.currentTimeMillis() + 1000 > quiet) {
                System.out.println("  dialog closed");
                dialog.dismiss();
            }
            AirHost.sleep(50);
        }
    }

    /** Prints the windows the code added over the game (the float icon) or removed since the last look. */
    private boolean windowsChanged() {
        WindowManager wm = (WindowManager) host.activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        List<View> now = new ArrayList<View>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (!v.getClass().getName().startsWith("com.android.")) { // not a screen's or dialog's own window
                now.add(v);
            }
        }
        boolean changed = false;
        for (View v : now) {
            if (!windows.contains(v)) {
                System.out.println("  window added " + v.getClass().getName());
                changed = true;
            }
        }
        for (View v : windows) {
            if (!now.contains(v)) {
                System.out.println("  window removed " + v.getClass().getName());
                changed = true;
            }
        }
        windows.clear();
        windows.addAll(now);
        return changed;
    }

    /** The player's part on the account screen: name, password, login. */
    private void logIn(Activity screen) {
        System.out.println("  typing " + account[0] + " and its password, then login");
        ((EditText) screen.findViewById(ResourceUtil.getViewId(screen, "account_edittext"))).setText(account[0]);
        ((EditText) screen.findViewById(ResourceUtil.getViewId(screen, "pwd_edittext"))).setText(account[1]);
        screen.findViewById(ResourceUtil.getViewId(screen, "login_btn")).performClick();
    }

    /** Splits on sep outside single or double quotes; quotes are kept. */
    static List<String> split(String s, char sep) {
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        char quote = 0;
        boolean any = false;
        for (char c : s.toCharArray()) {
            if (quote != 0 && c == quote) {
                quote = 0;
                cur.append(c);
            } else if (quote == 0 && (c == '"' || c == '\'')) {
                quote = c;
                any = true;
                cur.append(c);
            } else if (quote == 0 && c == sep) {
                if (any || cur.toString().trim().length() > 0) {
                    out.add(cur.toString());
                }
                cur.setLength(0);
                any = false;
            } else {
                cur.append(c);
            }
        }
        if (any || cur.toString().trim().length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }
}
