package com.welravia.iwork.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.common.GesturePwdUtil;
import com.welravia.iwork.bean.common.GlobalValue;
import com.welravia.iwork.server.StandInServer;
import java.lang.reflect.Field;
import org.robolectric.Robolectric;

/** Shared steps of the app's tests: the stand-in server on the port the asset DB names, fresh static state, waiting. */
public final class AppTestSupport {
    private static StandInServer server;

    private AppTestSupport() {
    }

    /** Each Robolectric sandbox (e.g. LEGACY and NATIVE graphics) has its own copy of this class: the JVM-wide key holds the stop of the one that has the port. */
    private static final String PORT_OWNER = "iwork.server.stop";
    private static final Runnable STOP = AppTestSupport::stopServer;

    /** The stand-in server, started once for the whole run (the app's asset DB points at its port). */
    public static StandInServer server() throws java.io.IOException {
        Object owner = System.getProperties().get(PORT_OWNER);
        // STOP is one object per copy of this class, so a key holding any other object means
        // another sandbox owns the port and this copy must start its own server.
        if (server == null || owner != STOP) {
            // Stopping the other copy's server first frees the port; starting on a held port would
            // fail.
            if (owner instanceof Runnable) {
                ((Runnable) owner).run(); // another sandbox's server holds the port
            }
            System.setProperty("iwork.server.quiet", "true");
            server = StandInServer.start(StandInServer.PORT);
            // The key is set only after the server has started, so it never names a copy that has
            // no running server.
            System.getProperties().put(PORT_OWNER, STOP);
        }
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
            // The two-argument remove clears the key only while it still holds this copy's stop,
            // so an owner recorded by another sandbox stays in place.
            System.getProperties().remove(PORT_OWNER, STOP);
        }
    }

    /** Robolectric keeps the app's static fields between tests: start each one as a fresh process would. */
    public static void resetApp() throws Exception {
        set(GlobalValue.class, "instance", null);
        set(com.welravia.iwork.bean.common.ImageLoader.class, "instance", null); // it keeps the first Context's screen
        set(ContextInfo.class, "isSuccess", false);
        set(GesturePwdUtil.class, "instance", null); // it keeps the first Context, so that test's preferences
        set(com.welravia.iwork.activity.common.AlertDialog.class, "dialog", null); // one left showing is reused
    }

    /**
     * Static fields only: the target object passed to set is null.
     */
    private static void set(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the activity starts another one (its worker threads post back), or fails after 15 s. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        // The 15 s limit is real time, while the looper's clock is advanced separately by idleFor.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // The real sleep lets worker threads run and post back before the looper is idled
            // again.
            Thread.sleep(20);
        }
        throw new AssertionError("no activity started by " + activity.getClass().getSimpleName());
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component; an implicit one has none to load.
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (worker threads post back), or fails after 15 s. */
    public static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // A condition that already holds returns at once, without idling the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 15 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** For a screenshot: Robolectric's TabHost keeps the tab indicators beside its content, not in the TabWidget. */
    public static android.widget.TabWidget tabsInBar(android.widget.TabHost tabs) {
        android.widget.TabWidget bar = tabs.findViewById(android.R.id.tabs);
        bar.setStripEnabled(false);
        // Child 0 stays in place; every later child is an indicator and moves into the bar one at
        // a time.
        while (tabs.getChildCount() > 1) {
            android.view.View indicator = tabs.getChildAt(1);
            tabs.removeViewAt(1);
            // Width 0 with weight 1 shares the bar's width evenly among the tabs; -1 is
            // MATCH_PARENT for the height.
            bar.addView(indicator, new android.widget.LinearLayout.LayoutParams(0, -1, 1));
        }
        return bar;
    }
}
