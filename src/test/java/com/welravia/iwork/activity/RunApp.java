/*
 * Walks the app in a single test from the launcher activity through splash, login and all five
 * tabs, and saves a PNG of each screen reached. run follows each started intent into the next
 * activity. The user name and password come from system properties, with the test account as the
 * default. If login shows the app's two-button dialog, its left button leads on to the home page.
 * screen draws either the activity window or a showing dialog into a bitmap and numbers the files
 * in call order, while offer and loading serve as polling conditions for waitUntil. Native
 * graphics mode and the fixed qualifiers give real pixels at a known screen size.
 */
package com.welravia.iwork.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The run command (README): the stand-in server, then the app from its launcher as a user goes: splash, login,
 * the five tabs. Each screen reached is printed and saved as target/screens/NN-name.png.
 * mvn test -Dtest=RunApp [-Diwork.user=zhangsan -Diwork.password=Zs_2024]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    /**
     * Incremented before each file name is formatted, so the first screen saved is 01.
     */
    private int shot;

    private void screen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is drawn instead of the activity, and its separate window must be
        // measured and laid out before it has a size.
        if (dialog != null && dialog.isShowing()) {
            View content = dialog.getWindow().getDecorView();
            View page = root;
            // The dialog is 9/10 of the page's width and at most the page's height; for example, a
            // 360 dp xhdpi page of 720 px gives a dialog 648 px wide.
            content.measure(View.MeasureSpec.makeMeasureSpec(page.getWidth() * 9 / 10, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(page.getHeight(), View.MeasureSpec.AT_MOST));
            content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
            root = content;
        }
        // Remeasures the chosen root at its current size, so its children are laid out before
        // drawing; for a dialog this is the size just laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the third screen named login becomes target/screens/03-login.png.
        File file = new File(String.format("target/screens/%02d-%s.png", ++shot, name));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + " -> " + file);
    }

    /** The app's own dialog (buttons left and right) when one shows, not the waiting spinner. */
    private static Dialog offer() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Requiring leftButton leaves out the waiting spinner, which is also a dialog.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.leftButton) != null ? dialog : null;
    }

    /** Whether a tab still shows its loading indicator (its requests run on worker threads). */
    private static boolean loading(View content) {
        View indicator = content.findViewById(R.id.load_parent_ll);
        // A missing indicator also counts as loading, so the wait lasts until the tab's layout is
        // in place with its indicator hidden.
        return indicator == null || indicator.isShown();
    }

    @Test
    public void run() throws Exception {
        // Starts the server first, so the splash's configuration requests reach it.
        AppTestSupport.server();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        screen(welcome, "splash");
        // The splash starts the index screen, and the index screen starts login.
        Activity index = AppTestSupport.launch(org.robolectric.Shadows.shadowOf(welcome).getNextStartedActivity());
        LoginActivity login = AppTestSupport.launch(AppTestSupport.nextStarted(index));
        ((EditText) login.findViewById(R.id.userNameEditTxt)).setText(System.getProperty("iwork.user", "zhangsan"));
        ((EditText) login.findViewById(R.id.userPassEditTxt)).setText(System.getProperty("iwork.password", "Zs_2024"));
        screen(login, "login");
        login.findViewById(R.id.loginBtn).performClick();
        // Waits for either outcome of the login: the gesture-password offer, or the next activity
        // already started.
        AppTestSupport.waitUntil(() -> offer() != null
                || org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null);
        Dialog dialog = offer();
        if (dialog != null) { // the first login offers a gesture password: skip to the home page
            screen(login, "login-gesture-offer");
            dialog.findViewById(R.id.leftButton).performClick();
        }
        Intent home = AppTestSupport.nextStarted(login);
        SysFragmentActivity main = AppTestSupport.launch(home);
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        android.widget.TabWidget bar = AppTestSupport.tabsInBar(tabs);
        String[] names = { "home", "todo", "operations", "monitoring", "personal" };
        for (int i = 0; i < names.length; i++) {
            tabs.setCurrentTab(i);
            // Marks only the current tab's indicator as selected, so the bar looks as it does
            // after a tap.
            for (int t = 0; t < bar.getChildCount(); t++) {
                bar.getChildAt(t).setSelected(t == i);
            }
            main.getSupportFragmentManager().executePendingTransactions();
            for (int t = 0; t < 15; t++) { // the tab's requests run on worker threads and post back, some delayed
                Thread.sleep(100);
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            // Waits until the tab's loading indicator is hidden, so the screenshot shows its data.
            AppTestSupport.waitUntil(() -> !loading(main.findViewById(R.id.realtabcontent)));
            screen(main, "tab-" + names[i]);
        }
    }
}
