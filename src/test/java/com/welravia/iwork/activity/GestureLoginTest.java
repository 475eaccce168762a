/*
 * Covers gesture-password login across app starts, using AccountSupport helpers to start the app,
 * log in and draw gestures on the nine-point grid. The tests set a gesture after a password login
 * and unlock with it at the next start. They use up the five attempts until the app falls back to
 * the login screen, and drive the gesture settings screen through turning on, hiding the trace,
 * changing and turning off. A final test fakes time in the background to check when the app locks
 * again. Tests share the gesture store through GesturePwdUtil.getInstance, so each one starts from
 * AppTestSupport.resetApp or a fresh login.
 */
package com.welravia.iwork.activity;

import static com.welravia.iwork.activity.AccountSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.common.GesturePwdUtil;
import com.welravia.iwork.bean.common.SharedPreUtil;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivityManager;

/** A gesture set after login, gesture login at the next start, its error count, the settings, the re-lock. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GestureLoginTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void freshServerData() {
        // The test server is stopped after each test, so the next test's server call starts with
        // fresh data.
        AppTestSupport.stopServer();
    }

    /** A user who logged in before and set a gesture (as the login screen stores them). */
    private void storedLogin(String user, String password, String gesture) throws Exception {
        AppTestSupport.resetApp();
        SharedPreUtil prefs = new SharedPreUtil(app, "user_preferences");
        prefs.putStringValue("USER_NAME", user);
        prefs.putStringValue("USER_PWD", password);
        GesturePwdUtil.getInstance(app).setGesturePwd(gesture);
    }

    @Test
    public void gestureSetAfterLoginLogsInAtTheNextStart() throws Exception {
        // Phone binding is switched off on the test server, so the login goes on to the gesture
        // prompt.
        AppTestSupport.server().setBindPhoneRequired(false);
        Activity login = start();
        login(login, "zhaoliu", "Zl@2024"); // URL-encoding changes this password
        waitForDialog(login).findViewById(R.id.rightButton).performClick(); // 创建手势密码
        GesturePwdActivity set = AppTestSupport.launch(AppTestSupport.nextStarted(login));
        draw(set, 1, 2, 3, 6, 9);
        shot(set, "gesture-pwd");
        draw(set, 1, 2, 3, 6, 9);
        // A second, matching drawing saves the gesture and moves on to the main screen.
        assertEquals(SysFragmentActivity.class.getName(), nextClass(set));

        Activity lock = start(); // the app started again
        assertTrue(lock instanceof GestureLoginActivity);
        draw(lock, 1, 2, 3);
        // A wrong gesture leaves 4 of 5 attempts.
        assertEquals("手势密码错误,还有4次机会", text(lock, R.id.text_tip));
        shot(lock, "gesture-login");
        draw(lock, 1, 2, 3, 6, 9);
        assertEquals(SysFragmentActivity.class.getName(), nextClass(lock));
    }

    @Test
    public void fiveWrongGesturesFallBackToPasswordLogin() throws Exception {
        storedLogin("zhangsan", "Zs_2024", "14789");
        Activity lock = start();
        // Four wrong drawings use 4 of the 5 attempts and do not yet start another screen.
        for (int i = 0; i < 4; i++) {
            draw(lock, 1, 2, 3, 6);
        }
        assertEquals("手势密码错误,还有1次机会", text(lock, R.id.text_tip));
        assertNull(started(lock));
        draw(lock, 1, 2, 3, 6);
        toast("超过错误次数,即将退回登陆页");
        Intent next = AppTestSupport.nextStarted(lock);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Falling back to password login also removes the stored gesture.
        assertFalse(GesturePwdUtil.getInstance(app).isGesture());
    }

    @Test
    public void settingsTurnOnHideTraceChangeAndTurnOff() throws Exception {
        GestureConfigActivity config = personal(home("wangwu", "Ww-2024"), R.id.gesturePwdRel);
        GesturePwdUtil gesture = GesturePwdUtil.getInstance(app);
        // The change-gesture row stays hidden while no gesture is set.
        assertEquals(View.GONE, config.findViewById(R.id.gesture_update_rel).getVisibility());
        config.findViewById(R.id.gesture_switch_iv).performClick();
        Intent open = AppTestSupport.nextStarted(config);
        assertEquals("OPEN_GESTURE", open.getAction());
        GesturePwdActivity set = AppTestSupport.launch(open);
        draw(set, 1, 5, 9, 8);
        draw(set, 1, 5, 9, 8);
        assertTrue(set.isFinishing());
        // The result is delivered by hand, because the finished GesturePwdActivity does not return
        // one to config by itself.
        shadowOf(config).receiveResult(open, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, config.findViewById(R.id.gesture_update_rel).getVisibility());
        shot(config, "gesture-config");

        config.findViewById(R.id.trace_switch_iv).performClick();
        assertFalse(gesture.getTraceState());

        config.findViewById(R.id.gesture_update_rel).performClick();
        GesturePwdActivity change = AppTestSupport.launch(AppTestSupport.nextStarted(config));
        // Changing takes three drawings: the current gesture, then the new one twice.
        draw(change, 1, 5, 9, 8); // the current one first
        draw(change, 3, 5, 7, 8);
        draw(change, 3, 5, 7, 8);
        assertEquals("3578", gesture.getGesturePwd());

        config.findViewById(R.id.gesture_switch_iv).performClick();
        Intent close = AppTestSupport.nextStarted(config);
        assertEquals("CLOSE_GESTURE", close.getAction());
        // Closing asks for the current gesture once.
        draw(AppTestSupport.launch(close), 3, 5, 7, 8);
        assertFalse(gesture.isGesture());
    }

    /**
     * Builds a task entry whose top activity belongs to the given package, which is enough for a
     * foreground check that reads the running tasks.
     */
    private static ActivityManager.RunningTaskInfo top(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        return task;
    }

    /** Another app on top for the given time (the app reads the real clock: its stop time is moved back), then back. */
    private void background(ActivityController<?> screen, int seconds) {
        ShadowActivityManager tasks = shadowOf((ActivityManager) screen.get().getSystemService(Context.ACTIVITY_SERVICE));
        // The launcher is put on top before stopping, so the stop is seen as the app going to the
        // background.
        tasks.setTasks(List.of(top("com.android.launcher")));
        screen.pause().stop();
        assertNotEquals(0, ContextInfo.onStopTime);
        // Moving the recorded stop time back by the given seconds makes the resume look that much
        // later, with no real waiting.
        ContextInfo.onStopTime -= seconds * 1000L;
        tasks.setTasks(List.of(top(app.getPackageName())));
        screen.restart().start().resume();
    }

    @Test
    public void relocksAfterThirtySecondsInTheBackground() throws Exception {
        storedLogin("zhangsan", "Zs_2024", "14789");
        ActivityController<FeedbackActivity> screen = Robolectric.buildActivity(FeedbackActivity.class).setup();
        // After 20 seconds away nothing is started; after 31 seconds the lock screen is started
        // with the action "onResume".
        background(screen, 20);
        assertNull(started(screen.get()));
        background(screen, 31);
        Intent lock = started(screen.get());
        assertEquals(GestureLoginActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("onResume", lock.getAction());
        GestureLoginActivity gesture = AppTestSupport.launch(lock);
        draw(gesture, 1, 4, 7, 8, 9);
        assertTrue(gesture.isFinishing());
    }
}
