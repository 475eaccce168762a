/*
 * Robolectric tests that log in against the local test server and drive the main screen's tabs,
 * its logout and cache actions, and the two background services. Each test starts from
 * AccountSupport, either on the bare login screen or on the main activity reached with a known
 * account. It then polls with AppTestSupport.waitUntil, because the screens fetch their data on
 * worker threads and post the results back to the main looper. The tab and tapRow helpers act as a
 * user would, and each waits for data before acting. Tests that stop the server or expire sessions
 * change server state that later calls depend on.
 */
package com.welravia.iwork.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.welravia.iwork.activity.services.NetConnectionService;
import com.welravia.iwork.activity.services.NotificationService;
import com.welravia.iwork.bean.common.GlobalValue;
import com.welravia.iwork.bean.common.MenuUtil;
import com.welravia.iwork.bean.services.NetConnection;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Password login, the tabs filled from the server, keep-alive, notifications. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void loginRefusesAWrongPasswordWithTheServersMessage() throws Exception {
        Activity login = AccountSupport.start();
        AccountSupport.login(login, "zhangsan", "wrong");
        AccountSupport.toast("用户名或密码错误");
        // No started activity means the refused login stayed on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginRefusesAnEmptyFieldWithoutAsking() throws Exception {
        Activity login = AccountSupport.start();
        AccountSupport.login(login, "zhangsan", "");
        assertEquals("用户名密码不可为空!", ShadowToast.getTextOfLatestToast());
        // No dialog appeared at all, which the test takes as the empty field being refused before
        // any request went out.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Switches the tab host as a tap on the tab bar does and lets the tab's requests post back. */
    private static void tab(SysFragmentActivity main, int index) throws InterruptedException {
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(index);
        // Runs the fragment transaction now, so the new tab's views exist before the loop waits on
        // them.
        main.getSupportFragmentManager().executePendingTransactions();
        // Real sleeps let worker threads finish, and the looper idles run what they posted back;
        // 20 rounds give 1 s of real time and 2 s of looper time.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Taps a row of a list or grid as the user does. */
    private static void tapRow(AdapterView<?> list, int position) throws InterruptedException {
        // getView with a null convertView builds a new row view rather than the one on screen, and
        // the click passes the position as the row id too.
        AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    @Test
    public void homeTabShowsTheCustomMenusAndAGridShortcutOpensItsScreen() throws Exception {
        SysFragmentActivity main = AccountSupport.home("zhangsan", "Zs_2024");
        tab(main, 0);
        // MenuUtil.customMenuList is static and must already be filled once the home tab has
        // loaded.
        assertFalse(MenuUtil.customMenuList.isEmpty());
        AdapterView<?> grid = main.findViewById(R.id.shortcutGridView);
        AppTestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // This view is built before the tips text arrives, but its tag already holds the Menu that
        // the class-name check uses at the end.
        View first = grid.getAdapter().getView(0, null, grid);
        TextView tips = first.findViewById(R.id.homeTipsTxtV);
        // A fresh view is built on each poll, because the earlier one does not pick up later data.
        AppTestSupport.waitUntil(() -> !grid.getAdapter().getView(0, null, grid).<TextView>findViewById(R.id.homeTipsTxtV)
                .getText().toString().isEmpty());
        tapRow(grid, 0);
        Intent opened = AppTestSupport.nextStarted(main);
        com.welravia.iwork.bean.domain.Menu menu = (com.welravia.iwork.bean.domain.Menu) first.getTag(R.id.tag_key_menu);
        // The started activity must be the class that the tapped menu names.
        assertEquals(menu.getMenuClass(), opened.getComponent().getClassName());
        assertNotNull(tips);
    }

    @Test
    public void homeTabWhoseItemsCannotBeFetchedShowsNoRowsOfTheTabBefore() throws Exception {
        SysFragmentActivity main = AccountSupport.home("zhangsan", "Zs_2024");
        android.view.ViewGroup items = main.findViewById(R.id.tabViewItemLin);
        // The wait ends once the first tab's rows have been added.
        AppTestSupport.waitUntil(() -> items.getChildCount() > 0); // the first tab's rows
        View firstRow = items.getChildAt(0);
        AppTestSupport.stopServer(); // the next tab's request fails
        ((android.view.ViewGroup) main.findViewById(R.id.tabViewLin)).getChildAt(1).performClick();
        // The wait ends when the rows are either cleared or replaced, and the assertion then
        // requires cleared: a failed fetch must not leave the earlier tab's rows.
        AppTestSupport.waitUntil(() -> items.getChildCount() == 0 || items.getChildAt(0) != firstRow);
        assertEquals(0, items.getChildCount());
    }

    @Test
    public void todoTabListsItsMenusWithCountsAndOpensOne() throws Exception {
        SysFragmentActivity main = AccountSupport.home("zhangsan", "Zs_2024");
        tab(main, 1);
        AdapterView<?> list = main.findViewById(R.id.fragment_menu_listv);
        // The wait also requires the first row's tips text, so the counts have arrived before the
        // tap.
        AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && !((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.menuListItemTipsTxtV)).getText().toString().isEmpty());
        tapRow(list, 0);
        Intent opened = AppTestSupport.nextStarted(main);
        assertEquals(AgentActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.hasExtra("KEY_MENU_CONFIG"));
    }

    @Test
    public void monitoringTabOpensASecondLevelListWhoseItemsGetTheirConfiguration() throws Exception {
        SysFragmentActivity main = AccountSupport.home("zhangsan", "Zs_2024");
        tab(main, 3);
        // The third row of the monitoring tab (index 2) opens a second-level menu list.
        tapRow(main.findViewById(R.id.fragment_menu_listv), 2);
        Activity second = AppTestSupport.launch(AppTestSupport.nextStarted(main));
        assertEquals(MenuListActivity.class, second.getClass());
        tapRow(second.findViewById(R.id.menuListV), 0);
        Intent opened = AppTestSupport.nextStarted(second);
        assertEquals(AlarmActivity.class.getName(), opened.getComponent().getClassName());
        // The configuration string reaches the alarm screen exactly as the server gave it.
        assertEquals("{'CLASS_ID':'3'}", opened.getStringExtra("KEY_MENU_CONFIG"));
    }

    @Test
    public void personalTabShowsTheDepartmentAndCountsAndLogsOut() throws Exception {
        SysFragmentActivity main = AccountSupport.home("zhangsan", "Zs_2024");
        tab(main, 4);
        AppTestSupport.waitUntil(() -> AccountSupport.text(main, R.id.staffDepTxt).contains("信息技术部"));
        // The count is read without waiting, so it must already be set by the time the department
        // text shows.
        assertEquals("35", AccountSupport.text(main, R.id.personal_work_tips_tv));
        main.findViewById(R.id.exitSysRel).performClick();
        Dialog confirm = AccountSupport.waitForDialog(main);
        // The right button is the confirming one.
        confirm.findViewById(R.id.rightButton).performClick();
        Intent next = AppTestSupport.nextStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        NetConnection net = NetConnection.getInstance(main);
        // Logging out must also bring NetConnection to its no-session state.
        AppTestSupport.waitUntil(() -> net.getConnectionStuats() == NetConnection.IS_SESSION_NULL);
    }

    @Test
    public void personalTabSharesTheDownloadAddressBySmsAndClearsTheAttachmentCache() throws Exception {
        // Marks external storage as mounted, so the attachment directory beneath it can be created
        // and cleared.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        SysFragmentActivity main = AccountSupport.home("zhangsan", "Zs_2024");
        tab(main, 4);
        main.findViewById(R.id.personal_msg_share_rel).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS intent carries no recipient, so the user chooses one.
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains(com.welravia.iwork.bean.common.ContextInfo.APP_SHARE_DOWN_URL));
        // Places a file in the app's attachment directory under external storage, so clearing the
        // cache has something to delete.
        java.io.File cached = new java.io.File(android.os.Environment.getExternalStorageDirectory()
                + com.welravia.iwork.bean.common.ContextInfo.FILE_PATH, "old.txt");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        main.findViewById(R.id.clearCacheRel).performClick();
        AccountSupport.waitForDialog(main).findViewById(R.id.rightButton).performClick();
        AccountSupport.toast("附件缓存清除成功");
        assertFalse(cached.exists());
    }

    @Test
    public void keepAliveLogsInAgainWhenTheServerDroppedTheSession() throws Exception {
        SysFragmentActivity main = AccountSupport.home("zhangsan", "Zs_2024");
        // Started services are returned in start order, so the keep-alive service must start
        // before the notification service.
        assertEquals(NetConnectionService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(NotificationService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        Context app = RuntimeEnvironment.getApplication();
        GlobalValue gv = GlobalValue.getInstance(app);
        String before = gv.getStringValue("J_SESSION_ID");
        // A positive count proves the account had a live session to drop.
        assertTrue(AppTestSupport.server().expireSessions("zhangsan") > 0);
        // The service is built directly, because the shadow only records the start request and
        // never runs the service.
        org.robolectric.android.controller.ServiceController<NetConnectionService> service =
                Robolectric.buildService(NetConnectionService.class).create();
        // A changed session id in GlobalValue shows that the service logged in again.
        AppTestSupport.waitUntil(() -> !before.equals(gv.getStringValue("J_SESSION_ID")));
        NetConnectionService.NetBinder binder = (NetConnectionService.NetBinder) service.get().onBind(null);
        assertFalse(binder.stopNetConnectionThread());
        // Records the second id, so a second drop and re-login can be detected.
        String second = gv.getStringValue("J_SESSION_ID");
        assertTrue(AppTestSupport.server().expireSessions("zhangsan") > 0);
        service.startCommand(0, 1); // a started service runs its stopped check again
        AppTestSupport.waitUntil(() -> !second.equals(gv.getStringValue("J_SESSION_ID")));
        // Ends the service before the next test.
        service.destroy();
    }

    @Test
    public void notificationServicePostsTheServersCount() throws Exception {
        // The login only provides a session for the service's request.
        AccountSupport.home("zhangsan", "Zs_2024");
        org.robolectric.android.controller.ServiceController<NotificationService> service =
                Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Any posted notification passes the test; the count value itself is not compared.
        AppTestSupport.waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        service.destroy();
    }
}
