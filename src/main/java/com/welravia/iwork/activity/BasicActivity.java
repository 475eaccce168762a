/*
 * Base activity that builds shared helpers and hooks them into the lifecycle. onCreate registers a
 * receiver for the app's own network-failure broadcast and creates the progress dialog, network,
 * gesture-password and preference helpers. setContentView adds keyboard hiding on the root view
 * and records the activity in ContextInfo, and finish undoes both the record and the receiver. The
 * back key exits the app on root screens and only closes the screen elsewhere. onStop stamps when
 * the app went to background under gesture login, and onResume may then push GestureLoginActivity.
 * showNetworkAnomaly passes through basicHandler to a broadcast that the receiver turns into a
 * toast.
 */
package com.welravia.iwork.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.welravia.iwork.activity.common.ICallback;
import com.welravia.iwork.activity.common.WaitingProgress;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.common.DBUtil;
import com.welravia.iwork.bean.common.GesturePwdUtil;
import com.welravia.iwork.bean.common.GlobalValue;
import com.welravia.iwork.bean.common.SharedPreUtil;
import com.welravia.iwork.bean.domain.StaffInfo;
import com.welravia.iwork.bean.services.NetConnection;

/**
 * <p>Description: [Activity的基类，对Activity做一些公用的初始化操作] </p>
 *
 */
public class BasicActivity extends Activity {

    /** 初始化基本的handler */
    protected final Handler basicHandler = new BasicHandler();
    /** 基本的WaitingProgress */
    private WaitingProgress wProgress;
    /** 联网访问对象 */
    protected NetConnection netConn;
    /** 用户的个人信息存储SharedPreferences */
    protected SharedPreUtil userSharedPre;
    /** handler */
    protected Handler handler;
    /** 用户信息 */
    protected final StaffInfo staffInfo = StaffInfo.getInstance();
    /** 手势密码 */
    protected GesturePwdUtil gesturePwd;

    /**
     * 子类的初始化参数
     */
    protected void initActivity() {
    }

    /**
     * 子类的初始化Component
     */
    protected void initComponent() {
    }

    /**
     * 覆盖Activity的onCreate的方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per instance here and released in finish, which assumes this
        // registration exists.
        registerNetReceiver();

        // wProgress must exist before finish runs, because closeWaitingProgress dereferences it
        // without a null check.
        wProgress = new WaitingProgress(this); // 初始化NetWaitingProgress
        netConn = NetConnection.getInstance(this); // 初始化联网操作
        gesturePwd = GesturePwdUtil.getInstance(this); // 初始化手势密码
        userSharedPre = new SharedPreUtil(this, "user_preferences"); // 初始化user_preferences
    }

    /**
     * 是否返回退出App（拒绝退到上级页面）
     */
    protected boolean isBackExitAct() {
        // Root screens of the welcome, login, gesture and home flow answer true, so back leaves
        // the app instead of returning to an earlier screen; any other subclass answers false.
        boolean isAct = false;
        if (this instanceof WelcomeActivity) isAct = true;
        if (this instanceof LoginActivity) isAct = true;
        if (this instanceof IndexActivity) isAct = true;
        if (this instanceof GestureLoginActivity) isAct = true;
        if (this instanceof RetrievePwdActivity) isAct = true;
        if (this instanceof BindPhoneActivity) isAct = true;
        return isAct;
    }

    /**
     * 覆盖Activity的onKeyDown的方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isResult = true;
        // Only the first press, with repeat count 0, is handled here; auto-repeats from a held key
        // go to the default Activity handling.
        int repeatNum = event.getRepeatCount(); // 获取重复次数

        // 如果只触发一次返回,则在此响应，否则，返回父类处理。
        if (repeatNum == 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: // 如果是返回键:
                    // Back is always consumed (the result stays true), whether the app exits or
                    // only this screen closes.
                    if (isBackExitAct()) {
                        CommonUtil.exitAppliaction(this);
                    } else {
                        finish();
                    }
                    break;
                default:
                    isResult = super.onKeyDown(keyCode, event);
                    break;
            }
        } else {
            isResult = super.onKeyDown(keyCode, event);
        }
        return isResult;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflation, the keyboard listener and the ContextInfo record run in that order; an
        // exception from any step is printed and swallowed, and the later steps are skipped.
        try {
            super.setContentView(layoutResID);
            // Needs the layout already set, since the listener is attached through the decor
            // view's android.R.id.content.
            setKeyboardListener();
            ContextInfo.addActivity(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 覆盖Activity的finish()方法
     */
    @Override
    public void finish() {
        // All cleanup shares one try, so a failure skips the later steps, but super.finish in
        // finally still closes the activity; a second finish makes unregisterReceiver throw
        // IllegalArgumentException, which is printed.
        try {
            ContextInfo.removeActivity(this);
            unregisterReceiver(netBroadcastReceiver); // 注销广播监听器
            closeWaitingProgress(); // 关闭WaitingProgress
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            super.finish();
        }
    }

    private void setKeyboardListener() {
        // Fixed at true, so the focus listener always hides the keyboard when focus is lost.
        final boolean isDisplay = true;
        View rootView = getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
        if (rootView != null) {
            KeyboardListener kl = new KeyboardListener(isDisplay);
            rootView.setOnFocusChangeListener(kl);
            rootView.setOnTouchListener(kl);
        }
    }

    /**
     * 声明键盘监听类
     *
     */
    public class KeyboardListener implements View.OnFocusChangeListener, View.OnTouchListener {
        private InputMethodManager imm; // 打开或关闭键盘控制类
        private boolean isDisplay; // 是否显示编辑框

        public KeyboardListener(boolean isDisplay) {
            this.isDisplay = isDisplay;
            // Looked up once per listener from the enclosing activity.
            imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Acts only on focus loss; gaining focus never opens the keyboard.
            if (!hasFocus && isDisplay) { // 编辑框失去焦点，则隐藏键盘
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Any finger-down on the root view hides the keyboard; other touch actions are
                    // ignored.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    break;
            }
            // Returning false leaves the touch unconsumed, so child views still handle it
            // normally.
            return false;
        }
    }

    /**
     * 关闭键盘事件
     * 
     * @param view
     *            当前节点EditText
     */
    protected void hideSoftInputFromWindow(View view) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        hideSoftInputFromWindow(imm, view);
    }

    /**
     * 关闭键盘事件
     * 
     * @param view
     *            当前节点EditText
     */
    protected void hideSoftInputFromWindow(InputMethodManager imm, View view) {
        // Does nothing when either the manager or the view is null.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 显示键盘
     * 
     * @param view
     */
    protected void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the view is checked; the manager is used directly.
        if (view != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * 显示顶部工具栏的标题与返回按钮（返回即关闭当前界面）
     */
    protected void initToolbar(CharSequence title) {
        ((TextView) findViewById(R.id.title_txtv)).setText(title);
        // Requires the layout to contain title_txtv and left_btn_txtv, or these lookups return
        // null and the calls throw.
        View goBack = findViewById(R.id.left_btn_txtv);
        goBack.setVisibility(View.VISIBLE);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the back key, this button always closes only this screen, even on root
                // screens, with the same cleanup as finish.
                finish();
            }
        });
    }

    /**
     * 初始化数据库
     */
    protected void initDatabase() {
        // DBUtil is given the application context before copyDBFile runs.
        DBUtil.initValue(this.getApplicationContext());
        DBUtil.copyDBFile();
    }

    /**
     * 初始化本地全局变量
     */
    protected void initLocalValue() {
        // The database is prepared first, then GlobalValue and ContextInfo load their local
        // values, in that order.
        initDatabase();
        GlobalValue gv = GlobalValue.getInstance(this.getApplicationContext());
        gv.initLocalValue();
        ContextInfo.initLocalGobalVal(this.getApplicationContext());
    }

    /**
     * 开启初始化远程变量的线程
     */
    private void startInitRemoteRunn(final ICallback iCallback) {
        // 开启一个线程初始化远程变量
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                // A new thread has no Looper, so one is prepared before the remote loading runs.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                try {
                    GlobalValue gv = GlobalValue.getInstance(getApplicationContext());
                    gv.initRemotelValue();
                    ContextInfo.initRemoteGobalVal(getApplicationContext());
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Runs on the worker thread and also after an exception, so onSuccess marks
                    // completion, not success.
                    if (iCallback != null) { // 调用回调
                        iCallback.onSuccess();
                    }
                }
                // quit is issued before loop, so loop returns at once and the thread ends without
                // processing queued messages.
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        th.start();
    }

    /**
     * 初始化远程变量（从远程服务器的获取数据）
     */
    protected void initRemotelValue(final ICallback iCallback) {
        // Loading starts only if ContextInfo is not yet marked successful and the network is up;
        // otherwise the callback fires right away on the caller's thread, e.g. offline gives
        // onSuccess with no request.
        if (ContextInfo.isSuccess() == false && netConn.isConnected()) {
            startInitRemoteRunn(iCallback);
        } else {
            if (iCallback != null) { // 调用回调
                iCallback.onSuccess();
            }
        }
    }

    /**
     * 显示等待对话框（Progress对话框）
     */
    protected final void showWaitingProgress(String waitMsg) {
        wProgress.showProgress(waitMsg);
    }

    /**
     * 关闭等待对话框（Progress对话框）
     */
    protected final void closeWaitingProgress() {
        // Closes only a visible dialog, so calling it with none open does nothing.
        if (wProgress.isShowing()) {
            wProgress.closeProgress();
        }
    }

    /**
     * 显示网络连接失败提示
     */
    private void showNetworkTips() {
        // WaitingProgress关闭
        closeWaitingProgress();
        // 发送通知连接失败的广播
        String msg = "网络连接失败，请检查网络";
        // The message rides as the INTENT_KEY_NET extra on the app's own action, so every
        // BasicActivity currently registered receives it and shows the toast.
        Intent intent = new Intent("com.welravia.iwork");
        intent.putExtra("INTENT_KEY_NET", msg);
        sendBroadcast(intent);
    }

    /**
     * 显示网络异常消息（弹出式提示对话框）
     */
    protected void showNetworkAnomaly() {
        // basicHandler is created while the activity is constructed on the main thread, so this
        // may be called from a worker thread and the tips still run on the main thread.
        Message msg = basicHandler.obtainMessage();
        msg.what = BasicHandler.NETWORK_ANOMALY;
        basicHandler.sendMessage(msg);
    }

    /**
     * 基本的handler类，显示网络异常
     */
    protected final class BasicHandler extends Handler {
        /**
         * The only code handleMessage acts on; other values are ignored.
         */
        protected static final int NETWORK_ANOMALY = 1;

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case NETWORK_ANOMALY:
                    showNetworkTips();
                    break;
            }
        }
    }

    /**
     * 覆盖Activity的onResume方法
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 当为手势登陆时，退回时去手势登录界面
        if (gesturePwd.isGesture() && CommonUtil.isBackground(this) == false && CommonUtil.isBackgroundTimeout()) {
            // Root screens, GestureLoginActivity among them, are skipped, so the lock screen never
            // relaunches itself.
            if (isBackExitAct() == false) {
                if (GesturePwdUtil.getInstance(this).isGesture()) {
                    Intent intent = new Intent("onResume");
                    intent.setClass(this, GestureLoginActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 覆盖Activity的onStop方法
     */
    @Override
    protected void onStop() {
        super.onStop();

        // The stop time is stored only when gesture login is on and the app went to background;
        // otherwise it is reset to 0, so moving between screens does not start the timeout.
        if (gesturePwd.isGesture() && CommonUtil.isBackground(this)) {
            ContextInfo.onStopTime = System.currentTimeMillis();
        } else {
            ContextInfo.onStopTime = 0;
        }

    }

    /**
     * 注册广播监听器
     */
    private void registerNetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welravia.iwork");
        // From API 33, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(netBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(netBroadcastReceiver, filter);
        }
    }

    /**
     * A field initializer, so the receiver exists before onCreate registers it.
     */
    private BroadcastReceiver netBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.welravia.iwork".equals(action)) {
                String netMsg = intent.getStringExtra("INTENT_KEY_NET");
                // A missing or empty message produces no toast.
                if (CommonUtil.isEmpty(netMsg) == false) {
                    CommonUtil.displayToast(context, netMsg);
                }
            }
        }

    };

}
