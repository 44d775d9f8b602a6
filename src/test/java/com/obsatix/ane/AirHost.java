package com.obsatix.ane;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.obsatix.ane.context.SinaFREExtension;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stub.server.StubServer;

/** Test helper that plays the Adobe AIR runtime: the game activity, the extension's context and its events. */
public class AirHost {
    public final Activity activity;
    public final FREContext context;
    /** The context's functions, asked for once, as the runtime does. */
    private final Map<String, FREFunction> functions;
    /** Every status event received, as {code, level}, in order. */
    public final List<String[]> events = new CopyOnWriteArrayList<String[]>();
    private final Set<Integer> taken = new HashSet<Integer>();
    private final LinkedList<Intent> started = new LinkedList<Intent>();

    private AirHost(Class<? extends Activity> activityClass) {
        StubServer.start();
        activity = Robolectric.buildActivity(activityClass).setup().get();
        FREContext.setHost(activity, new FREContext.StatusListener() {
            @Override
            public void onStatus(String code, String level) {
                events.add(new String[] {code, level});
            }
        });
        context = new SinaFREExtension().createContext("");
        functions = context.getFunctions();
    }

    public static AirHost start(Class<? extends Activity> activityClass) {
        return new AirHost(activityClass);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a function by its AIR name; ints and Strings become FREObjects. Idles the main looper after. */
    public FREObject call(String name, Object... args) {
        FREObject[] objs = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            objs[i] = a instanceof Integer ? FREObject.newObject((Integer) a) : FREObject.newObject(a.toString());
        }
        if (!functions.containsKey(name)) {
            throw new IllegalArgumentException("no AIR function " + name + " in " + functions.keySet());
        }
        FREObject result = functions.get(name).call(context, objs);
        idle();
        return result;
    }

    /** Waits (idling the main looper, up to 5 s) for the next event with this code; returns its payload. */
    public String awaitEvent(String code) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            for (int i = 0; i < events.size(); i++) {
                if (!taken.contains(i) && events.get(i)[0].equals(code)) {
                    taken.add(i);
                    return events.get(i)[1];
                }
            }
            if (System.currentTimeMillis() > end) {
                List<String> codes = new ArrayList<String>();
                for (String[] e : events) {
                    codes.add(e[0]);
                }
                throw new AssertionError("no event " + code + "; events so far: " + codes);
            }
            sleep(20);
        }
    }

    /** The next screen the code started (oldest first), or null. */
    public Intent nextStartedIntent() {
        int end = started.size();
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(end, i); // Robolectric hands the newest first
        }
        return started.isEmpty() ? null : started.removeFirst();
    }

    /** Builds and resumes the next screen the code started, as Android would; null when none. */
    public Activity startedActivity() {
        return launch(nextStartedIntent());
    }

    /** Builds and resumes the screen an intent names; null for null. */
    public Activity launch(Intent i) {
        if (i == null) {
            return null;
        }
        try {
            Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(c, i).setup().get();
            idle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands a finished screen's result back to the AIR activity that started it for a result. */
    public void returnResult(Activity screen) {
        ShadowActivity s = shadowOf(screen);
        shadowOf(activity).receiveResult(screen.getIntent(), s.getResultCode(), s.getResultIntent());
        idle();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
