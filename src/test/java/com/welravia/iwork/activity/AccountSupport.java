package com.welravia.iwork.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the account and gesture tests share: the app from its start, typing, drawing, screenshots. */
final class AccountSupport {
    /**
     * Only static helpers; no instances.
     */
    private AccountSupport() {
    }

    /** A fresh start: splash, configuration, then the screen Index chooses (login or gesture login). */
    static Activity start() throws Exception {
        AppTestSupport.resetApp();
        // Starts the server before the splash, so the configuration request gets an answer.
        AppTestSupport.server();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The splash starts Index, and Index starts the login or gesture login screen.
        Activity index = AppTestSupport.launch(shadowOf(welcome).getNextStartedActivity());
        return AppTestSupport.launch(AppTestSupport.nextStarted(index));
    }

    /** Types the user and password on the login screen and taps 登录. */
    static void login(Activity login, String user, String password) {
        type(login, R.id.userNameEditTxt, user);
        type(login, R.id.userPassEditTxt, password);
        login.findViewById(R.id.loginBtn).performClick();
    }

    /** From the start to the home screen: login, the gesture offer skipped. */
    static SysFragmentActivity home(String user, String password) throws Exception {
        Activity login = start();
        login(login, user, password);
        Dialog offer = waitForDialog(login);
        // The left button skips the gesture offer, so the next started screen is the home screen.
        offer.findViewById(R.id.leftButton).performClick();
        return AppTestSupport.launch(AppTestSupport.nextStarted(login));
    }

    /** Taps a row of the 我 tab and starts the screen it opens. */
    static <T extends Activity> T personal(SysFragmentActivity main, int row) throws Exception {
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Tab 4 is the 我 tab.
        tabs.setCurrentTab(4);
        // Without this, the tab's fragment views may not exist yet and findViewById(row) finds
        // nothing.
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(row).performClick();
        return AppTestSupport.launch(AppTestSupport.nextStarted(main));
    }

    /** Waits for a question dialog (not the waiting one) or for a started screen. */
    static Dialog waitForDialog(Activity activity) throws InterruptedException {
        // This uses peek, not get, so the started intent stays for the caller's nextStarted;
        // returning on it avoids a wait when login opens a screen instead of a dialog.
        AppTestSupport.waitUntil(() -> question() != null || shadowOf(activity).peekNextStartedActivity() != null);
        // Returns null when a screen was started instead of a question being shown.
        return question();
    }

    private static Dialog question() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only question dialogs have a left button; the waiting dialog does not, and a dismissed
        // dialog still counts as the latest.
        return d != null && d.isShowing() && d.findViewById(R.id.leftButton) != null ? d : null;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for a toast with this text (worker threads post back). */
    static void toast(String text) throws InterruptedException {
        // Only the latest toast is checked, so an earlier toast with the same text still showing
        // would pass at once.
        AppTestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String nextClass(Activity activity) throws InterruptedException {
        return AppTestSupport.nextStarted(activity).getComponent().getClassName();
    }

    /** Draws on the gesture grid: touches the first point, moves to the centre of each next one (1-9, row by row), lifts. */
    static void draw(Activity activity, int... points) {
        View grid = ((FrameLayout) activity.findViewById(R.id.gesture_container)).getChildAt(0);
        // The grid is taken as square, so the same block size serves for y. For a 720px grid,
        // block is 240 and point 5 is (360, 360), point 9 is (600, 600).
        float block = grid.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = ((points[i] - 1) % 3 + 0.5f) * block, y = ((points[i] - 1) / 3 + 0.5f) * block;
            // All events share downTime t, and event times rise 1 ms per point so each move is
            // later than the last.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + points.length, MotionEvent.ACTION_UP, 0, 0, 0));
        // Runs main-thread posts delayed up to two seconds, so whatever the grid schedules after
        // the lift has happened before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Saves the screen as a PNG under -Diwork.screens (default target/screens). */
    static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight()); // views changed since the last frame
        // The window must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("iwork.screens", "target/screens"), name + ".png");
        // The result of mkdirs is ignored; a directory that cannot be made fails at the stream
        // below.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static Intent started(Activity activity) {
        // Unlike peek, this takes the intent off the queue, so a second call sees the next one or
        // null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
