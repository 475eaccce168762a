/*
 * Lets a logged-in staff member bind a mobile number to their account. The first click checks the
 * number and starts two worker threads. One posts an XML request for an SMS code and stores the
 * returned session id. The other counts down sixty seconds. A second click posts the number, code
 * and staff id as XML. Worker threads never touch views; they post message codes to
 * BindPhoneHandler, which updates the UI on the main thread. On success the user gets either a
 * gesture-password prompt dialog or SysFragmentActivity, and the dialog's buttons also go through
 * the handler.
 */
package com.welravia.iwork.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welravia.iwork.activity.common.AlertDialog;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.common.HttpClientUtil;
import com.welravia.iwork.bean.common.ResourcesUtil;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.json.JSONObject;

public class BindPhoneActivity extends BasicActivity {

    private TextView goBackTxtV;
    private TextView titleTxtV;
    private Button bindPhoneBtn;// 绑定手机
    private Button phoneCodeBtn;// 获取手机验证码
    private EditText phoneNumEditTxt; // 手机号输入框
    private EditText bindTelCodeEditTxt;// 手机验证码输入框

    /**
     * Format string from resources that takes the remaining seconds through String.format; it is
     * shown on the code button while the countdown runs.
     */
    private String VERIFY_CODEE_FORMAT;// 重新发送动态验证码
    private String SEND_VERIFY_CODE;// 发送动态验证码
    /**
     * The countdown sends 61 ticks, from 60 down to 0 inclusive, about one second apart.
     */
    private static final int VERIFY_CODE_TIME = 60;// 验证码倒计时秒数
    /**
     * Set only after a number passes validation in getBindPhoneVerifyCode, and read by both
     * request threads when they build their XML.
     */
    private String phoneNum;// 电话号码
    /**
     * Written by the bind thread from the response's /root/msg node and shown as a toast by
     * bindFailure on the main thread.
     */
    private String failMsg; // 失败提示

    /**
     * Created in initActivity on the main thread, so handleMessage runs there, where views may be
     * changed.
     */
    private class BindPhoneHandler extends Handler {
        private static final int VERIFY_CODE_WAIT = 1;// 验证码等待
        private static final int BIND_SUCCESS = 2;// 绑定成功
        private static final int BIND_FAILURE = 3;// 绑定失败
        private static final int ON_AFTER_CODE = 4;// 重新发送验证码
        private static final int DIALOG_CREATE_GESTURE = 5;// 弹出创建手势对话框
        private static final int DIALOG_GOTO_HOMEPAGE = 6;// 对话框后跳转到首页

        @Override
        public void handleMessage(Message msg) {
            // Dispatches on msg.what; only VERIFY_CODE_WAIT carries data, the seconds left in
            // arg1, and unknown codes are ignored.
            switch (msg.what) {
                case VERIFY_CODE_WAIT:
                    setValidCodeWait(msg.arg1);
                    break;
                case BIND_SUCCESS:
                    bindSuccess();
                    break;
                case BIND_FAILURE:
                    bindFailure();
                    break;
                case ON_AFTER_CODE:
                    onAfterCode();
                    break;
                case DIALOG_CREATE_GESTURE:
                    showGesturePanel();
                    break;
                case DIALOG_GOTO_HOMEPAGE:
                    gotoSysMgrActivity();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        // initActivity must run before initComponent, because initComponent uses the views and
        // handler set up there.
        initActivity();
        initComponent();
    }

    @Override
    protected void initActivity() {
        // The no-argument Handler binds to the calling thread's Looper, here the main thread, so
        // every worker result is applied on the UI thread.
        handler = new BindPhoneHandler();
        VERIFY_CODEE_FORMAT = this.getResources().getString(R.string.resend_verify_code); // 重新发送动态验证码
        SEND_VERIFY_CODE = this.getResources().getString(R.string.send_verify_code); // 发送动态验证码
        titleTxtV = (TextView)findViewById(R.id.title_txtv);
        goBackTxtV = (TextView)findViewById(R.id.left_btn_txtv); // 返回按钮
        bindPhoneBtn = (Button)findViewById(R.id.bindPhoneBtn);// 绑定手机
        phoneCodeBtn = (Button)findViewById(R.id.phoneCodeBtn);// 获取手机验证码
        phoneNumEditTxt = (EditText)findViewById(R.id.phoneNumEditTxt); // 手机号输入框
        bindTelCodeEditTxt = (EditText)findViewById(R.id.bindTelCodeEditTxt);// 手机验证码输入框
    }

    @Override
    protected void initComponent() {
        titleTxtV.setText(R.string.bind_phone); // 绑定手机
        goBackTxtV.setVisibility(View.VISIBLE); // 后退按钮显示
        // One listener class serves all three views; each instance carries the action code that
        // onClick switches on.
        bindPhoneBtn.setOnClickListener(new OnClickViewListener(OnClickViewListener.BIND_PHONE));
        phoneCodeBtn.setOnClickListener(new OnClickViewListener(OnClickViewListener.GET_PHONE_CODE));
        goBackTxtV.setOnClickListener(new OnClickViewListener(OnClickViewListener.GO_BACK_ACTION));
    }

    /**
     * 返回登录界面
     */
    private void goBackFunc() {
        // 跳转到Login登录界面，并关闭当前的Activity
        Intent intent = new Intent();
        // SINGLE_TOP reuses LoginActivity if it is already on top of the stack, and finish removes
        // this screen so back does not return to it.
        intent.setClass(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 获取手机验证码的请求xml
     * 
     * @return 请求的xml
     */
    private String getValidCodeReqXml() {
        // Produces root, ValidCode, userName and telPhone elements from the staff user name and
        // the validated phoneNum field.
        StringBuffer reqXml = new StringBuffer();
        reqXml.append("<root>");
        reqXml.append("<ValidCode>");
        reqXml.append("<userName>").append(staffInfo.getUserName()).append("</userName>");
        reqXml.append("<telPhone>").append(phoneNum).append("</telPhone>");
        reqXml.append("</ValidCode>");
        reqXml.append("</root>");
        return reqXml.toString();
    }

    /**
     * 开启获取验证码请求的线程（REST接口）
     */
    private void startValidCodeRunn() {
        showWaitingProgress("验证码获取中...");

        // 开启一个线程获取验证码
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker thread gets its own Looper before calling the helpers below; the
                // Looper is quit at the end of run.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                try {
                    String reqXml = getValidCodeReqXml();
                    // The code request is built from ContextInfo.HOST_IP and passed through
                    // CommonUtil.buildClientAgent.
                    String httpUrl = ContextInfo.HOST_IP + "/servlet/ValidCodeServlet?actType=5";
                    String rsJosn = HttpClientUtil.sendHttpRequest(CommonUtil.buildClientAgent(httpUrl), reqXml);
                    JSONObject jsonObj = CommonUtil.parseJson(rsJosn);
                    String errorCode = CommonUtil.getJSONString(jsonObj, "errorCode");
                    // Only an errorCode of "0" counts as success, and the returned jsessionid is
                    // then stored on staffInfo. Any other value calls showNetworkAnomaly instead.
                    if ("0".equals(errorCode)) {
                        String jsessionId = CommonUtil.getJSONString(jsonObj, "jsessionid");
                        staffInfo.setjSessionId(jsessionId);
                    } else {
                        showNetworkAnomaly();
                    }
                } catch (Exception ex) {
                    // Exceptions are only printed; the finally block still closes the progress
                    // indicator, and the countdown thread keeps running on its own.
                    ex.printStackTrace();
                } finally {
                    closeWaitingProgress();
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        th.start();
    }

    /**
     * 启动获取手机验证码等待倒计时线程
     */
    private void startValidCodeBtnRunn() {
        // 开启一个倒计时线程
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                // Example: the handler receives arg1 = 60, 59, ... 0, and setValidCodeWait
                // restores the button only on the final 0 tick.
                for (int jumpTime = VERIFY_CODE_TIME; jumpTime >= 0; jumpTime--) {
                    // Each tick takes a fresh Message from the pool, because a sent message is
                    // owned by the queue until it is handled.
                    Message msg = handler.obtainMessage();
                    msg.what = BindPhoneHandler.VERIFY_CODE_WAIT;
                    msg.arg1 = jumpTime;
                    handler.sendMessage(msg); // 发送倒计时
                    SystemClock.sleep(1000);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        th.start();
    }

    /**
     * 获取手机验证码键
     */
    private void onClickCodeBtn() {
        // 启动REST的请求线程
        startValidCodeRunn();
        // 启动倒计时线程
        startValidCodeBtnRunn();
    }

    /**
     * 获取绑定手机验证码功能
     */
    private void getBindPhoneVerifyCode() {
        // Clearing the field first means a number that fails validation leaves phoneNum null
        // rather than keeping an older number.
        phoneNum = null;
        // This local variable shadows the field, which is written only by the this.phoneNum
        // assignment in the valid branch.
        String phoneNum = phoneNumEditTxt.getText().toString().toString();
        if (CommonUtil.isEmpty(phoneNum)) { // 手机号为空时
            CommonUtil.displayToast(this, "请输入手机号码!"); // 请输入手机号码
        } else if (!CommonUtil.isPhoneNum(phoneNum)) { // 手机号非法
            CommonUtil.displayToast(this, "请输入正确的11位手机号码!"); // 请输入正确的手机号码
        } else {
            this.phoneNum = phoneNum;
            // Both threads start together, so the countdown begins whether or not the code request
            // succeeds.
            onClickCodeBtn();
        }
    }

    /**
     * 启动绑定手机RUNN
     * 
     * @param validCode
     *            验证码
     */
    private void startBindPhoneRunn(final String validCode) {
        showWaitingProgress("手机绑定中...");

        // 开启一个线程绑定手机
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                String errorCode = null; // 错误编码
                // Defaults to failure and becomes BIND_SUCCESS only in finally when errorCode is
                // "0". Exceptions, empty responses and non-zero codes all send BIND_FAILURE.
                int bindOk = BindPhoneHandler.BIND_FAILURE;
                try {
                    StringBuffer reqXml = new StringBuffer();
                    reqXml.append("<root>");
                    reqXml.append("<params>");
                    reqXml.append("<cellphone>").append(phoneNum).append("</cellphone>");
                    reqXml.append("<validCode>").append(validCode).append("</validCode>");
                    reqXml.append("<staffId>").append(staffInfo.getStaffId()).append("</staffId>");
                    reqXml.append("</params>");
                    reqXml.append("</root>");
                    // This path goes through CommonUtil.buildClientReqUrl, whereas the code
                    // request builds its URL from HOST_IP directly.
                    String httpUrl = "/servlet/IWorkServlet?actType=1&respType=1";
                    httpUrl = CommonUtil.buildClientReqUrl(httpUrl);
                    String rsXml = HttpClientUtil.sendHttpRequest(httpUrl, reqXml.toString());
                    if (!CommonUtil.isEmpty(rsXml)) {
                        // 返回成功数据
                        Document doc = DocumentHelper.parseText(rsXml);
                        errorCode = CommonUtil.getNodeText(doc, "/root/errorCode");
                        failMsg = CommonUtil.getNodeText(doc, "/root/msg");
                    } else { // 返回为空时
                        // An empty response leaves errorCode null, so the finally block reports
                        // failure as well.
                        showNetworkAnomaly();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    closeWaitingProgress();
                    // Runs after both normal completion and exceptions, so each bind attempt sends
                    // exactly one result message to the handler.
                    if ("0".equals(errorCode)) { // 绑定成功
                        bindOk = BindPhoneHandler.BIND_SUCCESS;
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = bindOk;
                    handler.sendMessage(msg);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        th.start();
    }

    /**
     * 绑定手机功能
     */
    private void onBindPhone() {
        // Only emptiness is checked here; whether the code is correct is decided by the server
        // response.
        String verifyCode = bindTelCodeEditTxt.getText().toString().trim();
        if (CommonUtil.isEmpty(verifyCode)) { // 验证码为空
            CommonUtil.displayToast(this, "请输入短信验证码！"); // 提示输入短息验证码
        } else { // 验证码由服务端校验，启动绑定手机Runn
            startBindPhoneRunn(verifyCode);
        }
    }

    /**
     * 设置验证码等待状态
     * 
     * @param time
     *            倒计时时间
     */
    private void setValidCodeWait(int time) {
        // Example: time 42 gives the resend text formatted with 42, the pressed background, a
        // non-clickable button and a locked number field. Time 0 gives the send text, the normal
        // background and clickable, editable controls.
        String formatStr = SEND_VERIFY_CODE;
        if (time != 0) {
            formatStr = String.format(VERIFY_CODEE_FORMAT, time);
        }
        // 当验证码输入倒计时为0时，背景为btn_normal
        int btnBg = R.drawable.btn_normal;
        if (time != 0) {
            btnBg = R.drawable.btn_pressed;
        }
        // 设置发送验证码按钮的文字
        phoneCodeBtn.setText(formatStr);
        // The button accepts clicks only at 0, so a new code request cannot start until the
        // countdown ends.
        phoneCodeBtn.setClickable(time == 0);
        phoneCodeBtn.setBackgroundResource(btnBg);
        // 当输入验证码时，手机号不可修改
        phoneNumEditTxt.setFocusable((time == 0));
        phoneNumEditTxt.setFocusableInTouchMode((time == 0));
    }

    /**
     * 绑定失败
     */
    private void bindFailure() {
        // Clears the rejected code and refocuses the field for re-entry before showing the
        // server's message.
        bindTelCodeEditTxt.setText("");
        bindTelCodeEditTxt.requestFocus();
        CommonUtil.displayToast(this, failMsg);
    }

    /**
     * 跳至SysFragmentActivity（系统管理框架界面）
     */
    private void gotoSysMgrActivity() {
        // 跳转到系统管理查框架界面，并关闭相关的Activity
        Intent intent = new Intent(this, SysFragmentActivity.class);
        // CLEAR_TOP closes any activities above an existing SysFragmentActivity in the task, and
        // finish removes this screen too.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 显示弹出式手势设置对话框
     */
    private void showGestureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否创建手势!");
        builder.setMessage("创建一个手势密码，这样他人在借用<br>你的手机时将无法登录你的账号！");
        builder.setLeftButton("跳过前往首页", new DialogOnClickListener(DialogOnClickListener.GOTO_HOMEPAGE));
        builder.setLeftColor(ResourcesUtil.getResourcesId(this, "@color/gray"));
        builder.setRightButton("创建手势密码", new DialogOnClickListener(DialogOnClickListener.CREATE_GESTURE));
        // The dialog cannot be dismissed by back or outside touch, so the user must choose one of
        // its two buttons.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        Dialog dialog = builder.create();
        dialog.show();
        // Called once the dialog is shown; gesturePwd also supplies the isNoticeCreate check that
        // bindSuccess uses to decide whether to show it.
        gesturePwd.putNoticeState(); // 执行一次提示
    }

    /**
     * 绑定手机成功
     */
    private void bindSuccess() {
        // isNoticeCreate picks between the gesture prompt dialog and going straight to
        // SysFragmentActivity.
        if (gesturePwd.isNoticeCreate()) {
            // 显示弹出式对话框，提示创建手势
            showGestureDialog();
        } else {
            // 跳转到系统管理框架界面
            gotoSysMgrActivity();
        }
    }

    /**
     * 显示手势面板
     */
    private void showGesturePanel() {
        // 跳转到手势密码设置界面，并关闭当前的Activity
        Intent intent = new Intent("bingPhone");
        // The intent carries the action string "bingPhone" as well as the explicit
        // GesturePwdActivity class, and this screen finishes after starting it.
        intent.setClass(this, GesturePwdActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 重新发送验证码
     */
    private void onAfterCode() {
        // Empties the code field and gives it focus, as bindFailure does, but without a toast.
        bindTelCodeEditTxt.setText("");
        bindTelCodeEditTxt.requestFocus();
    }

    private class OnClickViewListener implements View.OnClickListener {
        private static final int GO_BACK_ACTION = 1;// 后退按钮
        private static final int BIND_PHONE = 2;// 绑定手机
        private static final int GET_PHONE_CODE = 3;// 获取手机验证码

        private int action;

        public OnClickViewListener(int action) {
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            // Any action code not listed falls through the switch and does nothing.
            switch (action) {
                case GO_BACK_ACTION:
                    goBackFunc();
                    break;
                case BIND_PHONE:
                    onBindPhone();
                    break;
                case GET_PHONE_CODE:
                    getBindPhoneVerifyCode();
                    break;
            }
        }
    }

    private class DialogOnClickListener implements DialogInterface.OnClickListener {
        private static final int CREATE_GESTURE = 1;// 创建手势
        private static final int GOTO_HOMEPAGE = 2;// 前往首页

        private int action;

        public DialogOnClickListener(int action) {
            this.action = action;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Both dialog buttons hand navigation to the handler as messages instead of starting
            // activities inside the dialog callback.
            Message msg = handler.obtainMessage();
            switch (action) {
                case CREATE_GESTURE:
                    msg.what = BindPhoneHandler.DIALOG_CREATE_GESTURE;
                    handler.sendMessage(msg);
                    break;
                case GOTO_HOMEPAGE:
                    msg.what = BindPhoneHandler.DIALOG_GOTO_HOMEPAGE;
                    handler.sendMessage(msg);
                    break;
            }
        }
    }

}
