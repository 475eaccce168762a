/*
 * Runs a two-step password reset for the signed-in staff member. The code button requests an SMS
 * code for the stored phone number on a background thread and starts a 60-second countdown. The
 * next-step button keeps the typed code, and the confirm button sends that code with the new
 * password in a second background request. Both the countdown ticks and the reset result reach the
 * views only through the Handler built in initActivity, keyed by the message codes below. The
 * three panels are swapped by visibility, and a failed reset returns the user to the code step.
 */
package com.welravia.iwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.common.HttpClientUtil;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.json.JSONObject;

/**
 * 功能：找回密码（短信验证码校验后设置新密码）
 */
public class RetrievePwdActivity extends BasicActivity {
    /**
     * The countdown shows this value first and then one less each second, so with 60 the button
     * stays disabled for 60 ticks before it is clickable again.
     */
    private static final int VERIFY_CODE_TIME = 60;// 验证码倒计时秒数
    /**
     * Any message code other than the wait and success codes falls into the handler's failure
     * branch.
     */
    private static final int VERIFY_CODE_WAIT = 1;// 验证码等待
    private static final int RESET_SUCCESS = 2;// 重置成功
    private static final int RESET_FAILURE = 3;// 重置失败

    private View verifyPanel, inputPanel, successPanel;
    private EditText codeEditTxt, newPwdEditTxt, confirmPwdEditTxt;
    private Button getCodeBtn;
    /**
     * Only checked for emptiness here; the reset thread reads it when it builds the request.
     */
    private String validCode;// 输入的短信验证码
    /**
     * Written by the reset thread and read by the handler's failure branch after that thread posts
     * its message.
     */
    private String failMsg;
    /**
     * While above zero, the code button is disabled and shows the remaining seconds.
     */
    private int codeWait;// 剩余等待秒数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_pwd);
        // initActivity must run first because initComponent uses the views and handler it sets up.
        initActivity();
        initComponent();
    }

    @Override
    protected void initActivity() {
        // Created on the thread that runs onCreate, so its messages are handled there and may
        // touch the views even when they are sent from worker threads.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // setValidCodeWait posts the next tick itself, so this branch keeps the countdown
                // going until codeWait reaches zero.
                if (msg.what == VERIFY_CODE_WAIT) {
                    setValidCodeWait();
                } else if (msg.what == RESET_SUCCESS) {
                    inputPanel.setVisibility(View.GONE);
                    successPanel.setVisibility(View.VISIBLE);
                } else {
                    CommonUtil.displayToast(RetrievePwdActivity.this, failMsg);
                    inputPanel.setVisibility(View.GONE); // 回到验证码一步，可重新输入
                    verifyPanel.setVisibility(View.VISIBLE);
                }
            }
        };
        verifyPanel = findViewById(R.id.verifyPanel);
        inputPanel = findViewById(R.id.inputPanel);
        successPanel = findViewById(R.id.successPanel);
        codeEditTxt = (EditText) findViewById(R.id.codeEditTxt);
        newPwdEditTxt = (EditText) findViewById(R.id.newPwdEditTxt);
        confirmPwdEditTxt = (EditText) findViewById(R.id.confirmPwdEditTxt);
        getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
    }

    @Override
    protected void initComponent() {
        ((TextView) findViewById(R.id.title_txtv)).setText(R.string.retrieve_pwd);
        ((TextView) findViewById(R.id.noticeTxt)).setText(getString(R.string.phone_notice, staffInfo.getPhoneNum()));
        View goBack = findViewById(R.id.left_btn_txtv);
        goBack.setVisibility(View.VISIBLE);
        // Both back controls share this listener; SINGLE_TOP reuses the login screen if it is
        // already on top, and finish removes this screen from the stack.
        View.OnClickListener backLogin = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RetrievePwdActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        };
        goBack.setOnClickListener(backLogin);
        findViewById(R.id.rebackLogin).setOnClickListener(backLogin);
        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No check is needed against repeated taps, because the button is made unclickable
                // as soon as the countdown starts.
                startValidCodeRunn();
            }
        });
        findViewById(R.id.nextStepBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed away from the code, but its format is not checked
                // before it is stored.
                String code = codeEditTxt.getText().toString().trim();
                if (CommonUtil.isEmpty(code)) {
                    CommonUtil.displayToast(RetrievePwdActivity.this, "请输入短信验证码！");
                } else { // 验证码随重置请求由服务端校验
                    validCode = code;
                    verifyPanel.setVisibility(View.GONE);
                    inputPanel.setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is not trimmed, so spaces count, and the confirmation must match it
                // exactly.
                String newPwd = newPwdEditTxt.getText().toString();
                if (CommonUtil.isEmpty(newPwd)) {
                    CommonUtil.displayToast(RetrievePwdActivity.this, "请输入新密码！");
                } else if (!newPwd.equals(confirmPwdEditTxt.getText().toString())) {
                    CommonUtil.displayToast(RetrievePwdActivity.this, "两次输入的密码不一致！");
                } else {
                    startResetPwdRunn(newPwd);
                }
            }
        });
    }

    /**
     * 获取短信验证码并开始60秒倒计时
     */
    private void startValidCodeRunn() {
        // The countdown starts before the request is sent, so the button is disabled at once
        // rather than after the network call returns.
        codeWait = VERIFY_CODE_TIME;
        setValidCodeWait();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String reqXml = "<root><ValidCode><userName>" + staffInfo.getUserName() + "</userName><telPhone>"
                            + staffInfo.getPhoneNum() + "</telPhone></ValidCode></root>";
                    String httpUrl = ContextInfo.HOST_IP + "/servlet/ValidCodeServlet?actType=5";
                    JSONObject jsonObj = CommonUtil.parseJson(HttpClientUtil.sendHttpRequest(CommonUtil.buildClientAgent(httpUrl), reqXml));
                    // An errorCode of "0" means success; the session id from the reply is kept on
                    // staffInfo.
                    if ("0".equals(CommonUtil.getJSONString(jsonObj, "errorCode"))) {
                        staffInfo.setjSessionId(CommonUtil.getJSONString(jsonObj, "jsessionid"));
                    } else {
                        showNetworkAnomaly();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showNetworkAnomaly();
                }
            }
        }).start();
    }

    private void setValidCodeWait() {
        // Example: the first call shows 60 and disables the button, then drops codeWait to 59 and
        // posts a tick one second later; the call that finds 0 restores the first label, enables
        // the button and posts nothing more.
        getCodeBtn.setText(codeWait == 0 ? getString(R.string.get_verify_code) : getString(R.string.resend_verify_code, codeWait));
        getCodeBtn.setClickable(codeWait == 0);
        if (codeWait > 0) {
            codeWait--;
            handler.sendEmptyMessageDelayed(VERIFY_CODE_WAIT, 1000);
        }
    }

    /**
     * 以验证码重置密码（actType=3）
     */
    private void startResetPwdRunn(final String newPwd) {
        showWaitingProgress("密码重置中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null if the reply is empty or an exception is thrown, and the final
                // message then reports failure.
                String errorCode = null;
                try {
                    StringBuffer reqXml = new StringBuffer("<root><params>");
                    reqXml.append("<userName>").append(staffInfo.getUserName()).append("</userName>");
                    reqXml.append("<cellphone>").append(staffInfo.getPhoneNum()).append("</cellphone>");
                    reqXml.append("<validCode>").append(validCode).append("</validCode>");
                    // The ampersand must be escaped first: "a<b" becomes "a&lt;b", whereas
                    // escaping "<" first would turn it into "a&amp;lt;b".
                    reqXml.append("<newPwd>").append(newPwd.replace("&", "&amp;").replace("<", "&lt;")).append("</newPwd>");
                    reqXml.append("</params></root>");
                    String httpUrl = CommonUtil.buildClientReqUrl("/servlet/IWorkServlet?actType=3&respType=1");
                    String rsXml = HttpClientUtil.sendHttpRequest(httpUrl, reqXml.toString());
                    if (!CommonUtil.isEmpty(rsXml)) {
                        Document doc = DocumentHelper.parseText(rsXml);
                        errorCode = CommonUtil.getNodeText(doc, "/root/errorCode");
                        failMsg = CommonUtil.getNodeText(doc, "/root/msg");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Running in finally closes the progress dialog and sends exactly one result
                    // message on every path, including exceptions.
                    closeWaitingProgress();
                    // A server msg, when there is one, takes precedence over this network-failure
                    // text.
                    if (failMsg == null) {
                        failMsg = "网络连接失败，请检查网络";
                    }
                    handler.sendEmptyMessage("0".equals(errorCode) ? RESET_SUCCESS : RESET_FAILURE);
                }
            }
        }).start();
    }
}
