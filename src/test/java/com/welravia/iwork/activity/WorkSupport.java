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

    /** Shows tab i of the main screen. */
    static void tab(SysFragmentActivity main, int i) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(i);
        // setCurrentTab only queues the fragment transaction. Running it now makes the tab's views
        // findable immediately.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    /** The screen the activity started last, started as the system would. */
    static <T extends Activity> T next(Activity from) throws Exception {
        // A started intent is only recorded. This launches it and returns the new activity.
        return AppTestSupport.launch(AppTestSupport.nextStarted(from));
    }

    /** Taps row i of a list (its view built by the list's adapter, as on screen). */
    static void clickRow(android.widget.AdapterView<?> list, int i) {
        android.widget.Adapter adapter = list.getAdapter();
        // Passing the adapter's own item id makes the click listener see the same arguments as a
        // real tap.
        list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
    }

    static int rows(ListView list) {
        // A missing adapter or a hidden list counts as 0 rows, so a wait on a count cannot pass
        // while the list is not visible.
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getCount();
    }

    /** What releasing a pull does: "headerRefreshing" (reload) or "footerRefreshing" (load more). */
    static void pull(com.welravia.iwork.activity.common.PullToRefreshView view, String release) throws Exception {
        // The refresh methods are private. The name must be one declared on PullToRefreshView
        // itself, otherwise NoSuchMethodException is thrown.
        java.lang.reflect.Method m = com.welravia.iwork.activity.common.PullToRefreshView.class.getDeclaredMethod(release);
        m.setAccessible(true);
        m.invoke(view);
    }

    /** The page an address names, as the WebView would get it from the server. */
    static String page(String url) throws java.io.IOException {
        // A plain GET with no cookies, so the session has to be carried in the url's ;jsessionid.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** What a page's form does when it is submitted: posts the fields to the address; the answer page. */
    static String post(String url, String fields) throws java.io.IOException {
        // setDoOutput makes this a POST. The fields must already be URL-encoded, and an error
        // status makes getInputStream throw.
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        post.setDoOutput(true);
        try (java.io.OutputStream out = post.getOutputStream()) {
            out.write(fields.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return new String(post.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The json: commands a page carries, in order: in links (HTML text) and in its scripts (JavaScript strings). */
    static java.util.List<String> commands(String html) throws org.json.JSONException {
        java.util.List<String> out = new java.util.ArrayList<>();
        // Group 1 is a single-quoted href with HTML entities, and group 2 is a double-quoted
        // script string with escapes. JSONArray parses group 2 to undo its escapes. &amp; is
        // replaced last, so "&amp;lt;" becomes "&lt;" rather than "<".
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
            // This matches the exact text "cmd":"name", with no space after the colon.
            if (c.contains("\"cmd\":\"" + cmd + "\"")) {
                return c;
            }
        }
        throw new AssertionError("no " + cmd + " in " + html);
    }
}
