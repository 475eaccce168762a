/*
 * Hosts the main screen: a tab bar of five fragments, a check that may force an app update,
 * network message toasts and a gesture lock on return. onCreate runs initActivity, which registers
 * the broadcast receiver and finds the tab host, then initComponent, which builds the tabs, then
 * checkApplication. That check either shows the update dialog, whose buttons start the update
 * service or exit, or binds NetConnectionService and starts NotificationService. onStop records
 * ContextInfo.onStopTime, and onResume opens GestureLoginActivity after a background timeout when
 * a gesture password is on.
 */
package com.welravia.iwork.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.welravia.iwork.activity.common.AlertDialog;
import com.welravia.iwork.activity.fragment.EventQFragment;
import com.welravia.iwork.activity.fragment.HomeFragment;
import com.welravia.iwork.activity.fragment.MonitorFragment;
import com.welravia.iwork.activity.fragment.OperationFragment;
import com.welravia.iwork.activity.fragment.PersonalFragment;
import com.welravia.iwork.activity.services.NetConnectionService;
import com.welravia.iwork.activity.services.NotificationService;
import com.welravia.iwork.activity.services.VersionUpdateService;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.common.GesturePwdUtil;
import com.welravia.iwork.bean.common.ResourcesUtil;

public class SysFragmentActivity extends FragmentActivity {

    public FragmentManager fragmentManager;
    private FragmentTabHost mTabHost;
    /**
     * Tab i uses fragmentArray[i], tabbarImgResId[i] and tabbarTxt[i]; initComponent loops over
     * fragmentArray's length, so the other two arrays need at least as many entries, five each
     * here.
     */
    private Class<?>[] fragmentArray = new Class<?>[] {
            HomeFragment.class, EventQFragment.class, OperationFragment.class,
            MonitorFragment.class, PersonalFragment.class
    };

    private GesturePwdUtil gesturePwd;

    private int[] tabbarImgResId = {
            R.drawable.tabbar_home_btn, R.drawable.tabbar_todo_btn,
            R.drawable.tabbar_yy_btn, R.drawable.tabbar_jk_btn,
            R.drawable.tabbar_me_btn
    };

    private String[] tabbarTxt = {
            "\u9996\u9875", "\u5f85\u529e", "\u8fd0\u8425", "\u76d1\u63a7", "\u6211"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_mgr);

        initActivity();
        initComponent();
        checkApplication();
    }

    @Override
    protected void onDestroy() {
        try {
            // the service is not bound when the update dialog was shown instead
            if (netConnection != null) {
                unbindService(netConnection);
            }
            unregisterReceiver(netBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }

    @Override
    public void finish() {
        try {
            // Pairs with ContextInfo.addActivity in initComponent; the finally block still
            // finishes the activity if removal throws.
            ContextInfo.removeActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.finish();
        }
    }

    private void checkApplication() {
        // When an update is required, neither service is started here; only the dialog is shown.
        boolean update = CommonUtil.checkApplication(this);
        if (update) {
            showAppUpdateDialog();
        } else {
            startNetConnService();
        }
    }

    protected void initComponent() {
        // Needs fragmentManager and mTabHost from initActivity, so initActivity has to run first;
        // fragments are placed in the realtabcontent container.
        mTabHost.setup(this, fragmentManager, R.id.realtabcontent);

        int count = fragmentArray.length;
        for (int i = 0; i < count; i++) {
            // The tab's display text doubles as its tag.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tabbarTxt[i])
                    .setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }

        ContextInfo.addActivity(this);
    }

    protected void initActivity() {
        // Registered here and unregistered in onDestroy.
        registerNetReceiver();
        gesturePwd = GesturePwdUtil.getInstance(this);

        fragmentManager = getSupportFragmentManager();
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
    }

    private class DialogInterfaceOnClickListener implements
            DialogInterface.OnClickListener {

        /**
         * The two constants only tell the buttons apart; any other index makes onClick do nothing
         * except dismiss.
         */
        public static final int BTN_SYS_DIALOG_YES = 1;
        public static final int BTN_SYS_DIALOG_NO = 2;

        private int buttonIndex;

        public DialogInterfaceOnClickListener(int buttonIndex) {
            this.buttonIndex = buttonIndex;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                switch (buttonIndex) {
                case BTN_SYS_DIALOG_YES:
                    startAppUpdate();
                    break;
                case BTN_SYS_DIALOG_NO:
                    exitSystem();
                    break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Dismissal is in finally so the dialog closes even if the chosen action throws.
                dialog.dismiss();
            }
        }

    }

    private void startAppUpdate() {
        Intent it = new Intent();
        it.setClass(this, VersionUpdateService.class);
        // The update service is started before the screen closes; the process stays, so the download
        // keeps going after the UI is gone.
        startService(it);
        // After the service starts, the account is exited, and finish also removes this activity
        // from ContextInfo.
        CommonUtil.exitAccount(this);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed and sends the user to the home screen instead of finishing, so this
        // activity and its bound service stay in place.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 给 Tab 按钮设置图标和文字
     */
    private View getTabItemView(int index) {
        // The label colour comes from a colour state list, so it follows the tab's state rather
        // than staying fixed.
        View view = ResourcesUtil.getView(this, R.layout.tab_item_view);

        ImageView imageView = (ImageView) view.findViewById(R.id.tabsIv);
        imageView.setImageResource(tabbarImgResId[index]);

        TextView textView = (TextView) view.findViewById(R.id.tabsTv);
        textView.setText(tabbarTxt[index]);
        textView.setTextColor(getResources()
                .getColorStateList(R.drawable.tabbar_text_selector));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The lock screen opens only when a gesture password is set, the app is not in the
        // background and CommonUtil reports the background timeout as passed.
        if (gesturePwd.isGesture() && !CommonUtil.isBackground(this)) {
            if (CommonUtil.isBackgroundTimeout()) {
                Intent intent = new Intent("onResume");
                intent.setClass(this, GestureLoginActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stamps the time only when a gesture password is on and the app has gone to the
        // background; otherwise zero clears any earlier stamp.
        if (gesturePwd.isGesture() && CommonUtil.isBackground(this)) {
            ContextInfo.onStopTime = System.currentTimeMillis();
        } else {
            ContextInfo.onStopTime = 0;
        }
    }

    private NetConnection netConnection;

    private class NetConnection implements ServiceConnection {

        /**
         * Set when the service connects and cleared on disconnect, after its connection thread is
         * stopped.
         */
        private NetConnectionService.NetBinder netBinder;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            netBinder = (NetConnectionService.NetBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            netBinder.stopNetConnectionThread();
            netBinder = null;
        }
    }

    private void startNetConnService() {
        netConnection = new NetConnection();
        Intent netConnectionIntent = new Intent(this,
                NetConnectionService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; onDestroy unbinds it through
        // netConnection.
        bindService(netConnectionIntent, netConnection, Context.BIND_AUTO_CREATE);
        // 启动消息提醒服务（用户退出时由CommonUtil.exitAccount停止）
        startService(new Intent(this, NotificationService.class));
    }

    private void exitSystem() {
        CommonUtil.exitSystem(this);
    }

    public void showAppUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u6e29\u99a8\u63d0\u793a");
        builder.setMessage("\u60a8\u5f53\u524d\u7684\u5ba2\u6237\u7aef\u7248\u672c\u5df2\u65e0\u6cd5\u4f7f\u7528\u6b63\u5e38\u4f7f\u7528\uff0c\u8bf7\u7acb\u5373\u66f4\u65b0\u5ba2\u6237\u7aef");
        // The left button maps to update and the right to exit; the dialog is not cancelable, and
        // each button's listener dismisses it.
        builder.setLeftButton("\u66f4\u65b0",
                new DialogInterfaceOnClickListener(
                        DialogInterfaceOnClickListener.BTN_SYS_DIALOG_YES));
        builder.setRightButton("\u9000\u51fa",
                new DialogInterfaceOnClickListener(
                        DialogInterfaceOnClickListener.BTN_SYS_DIALOG_NO));
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void registerNetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welravia.iwork");
        // The flags overload exists from API 33, and RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(netBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(netBroadcastReceiver, filter);
        }
    }

    private BroadcastReceiver netBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is checked again although the filter lists only this one; empty messages
            // are not shown.
            if ("com.welravia.iwork".equals(action)) {
                String msg = intent
                        .getStringExtra("INTENT_KEY_NET");
                if (!CommonUtil.isEmpty(msg)) {
                    CommonUtil.displayToast(context, msg);
                }
            }
        }
    };
}
