package com.welravia.iwork.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Steps the work-screen tests share: the app from its start to the home page, tabs, list rows, waiting, screenshots. */
final class WorkSupport {
    private WorkSupport() {
    }

    /** Splash, configuration, login as zhangsan (the gesture offer skipped when it comes): the main tabs. */
    static SysFragmentActivity home() throws Exception {
        AppTestSupport.resetApp();
        AppTestSupport.server();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Activity index = AppTestSupport.launch(shadowOf(welcome).getNextStartedActivity());
        LoginActivity login = AppTestSupport.launch(AppTestSupport.nextStarted(index));
        ((EditText) login.findViewById(R.id.userNameEditTxt)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.userPassEditTxt)).setText("Zs_2024");
        login.findViewById(R.id.loginBtn).performClick();
        waitUntil(() -> offer() != null || shadowOf(login).peekNextStartedActivity() != null);
        if (offer() != null) {
            offer().findViewById(R.id.leftButton).performClick();
        }
        return AppTestSupport.launch(AppTestSupport.nextStarted(login));
    }

    private static Dialog offer() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.leftButton) != null ? d : null;
    }

    /** Shows tab i of the main screen. */
    static void tab(SysFragmentActivity main, int i) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(i);
        main.getSupportFragmentManager().executePendingTransactions();
    }

    /** The screen the activity started last, started as the system would. */
    static <T extends Activity> T next(Activity from) throws Exception {
        return AppTestSupport.launch(AppTestSupport.nextStarted(from));
    }

    /** Taps row i of a list (its view built by the list's adapter, as on screen). */
    static void clickRow(android.widget.AdapterView<?> list, int i) {
        android.widget.Adapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
    }

    static int rows(ListView list) {
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getCount();
    }

    /** What releasing a pull does: "headerRefreshing" (reload) or "footerRefreshing" (load more). */
    static void pull(com.welravia.iwork.activity.common.PullToRefreshView view, String release) throws Exception {
        java.lang.reflect.Method m = com.welravia.iwork.activity.common.PullToRefreshView.class.getDeclaredMethod(release);
        m.setAccessible(true);
        m.invoke(view);
    }

    /** Runs the main looper, delayed posts too, until the condition holds (worker threads post back), or fails after 15 s. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        do {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 15 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (!condition.getAsBoolean());
    }

    /** The page an address names, as the WebView would get it from the server. */
    static String page(String url) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The json: commands a page carries, in order: in links (HTML text) and in its scripts (JavaScript strings). */
    static java.util.List<String> commands(String html) throws org.json.JSONException {
        java.util.List<String> out = new java.util.ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("href='(json:[^']*)'|location\\.href=(\"json:(?:[^\"\\\\]|\\\\.)*\")").matcher(html);
        while (m.find()) {
            out.add(m.group(1) != null ? m.group(1).replace("&quot;", "\"").replace("&apos;", "'").replace("&lt;", "<").replace("&gt;", ">")
                    .replace("&amp;", "&") : new org.json.JSONArray("[" + m.group(2) + "]").getString(0));
        }
        return out;
    }

    /** The first command of a page with this cmd. */
    static String command(String html, String cmd) throws org.json.JSONException {
        for (String c : commands(html)) {
            if (c.contains("\"cmd\":\"" + cmd + "\"")) {
                return c;
            }
        }
        throw new AssertionError("no " + cmd + " in " + html);
    }

    /** Saves the screen as a PNG when -Diwork.screens names a folder. */
    static void shot(Activity activity, String name) throws Exception {
        String dir = System.getProperty("iwork.screens");
        if (dir == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
