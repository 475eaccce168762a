/*
 * Lets the signed-in user change their password. A click on the change button checks the three
 * input fields, then a worker thread posts an XML request and parses the XML reply.
 * ChangePwdHandler then reports the outcome on the main thread. The worker sets failMsg, and when
 * the error code is "0" it stores the new password locally; its finally block then sends
 * CHANGE_SUCCESS or CHANGE_FAILURE to the handler. initActivity must run before initComponent,
 * because initComponent uses the views that initActivity looks up.
 */
package com.welravia.iwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.HttpClientUtil;
import com.welravia.iwork.bean.services.UserService;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;

/**
 * 功能：修改密码
 * 
 */
public class ChangePwdActivity extends BasicActivity {
    /**
     * Action codes given to OnClickViewListener to pick the button's behaviour; they are separate
     * from the handler's message codes.
     */
    private static final int GO_BACK_ACTION = 1;

    private static final int CHANGE_PWSSWORD = 2;
    
    private EditText newPassEditTxt, confirmPassEditTxt, curPwdEditTxt;

    private TextView titleTxtV, goBackTxtV;

    private Button changePwdBtn;

    /**
     * Written by the worker thread from the reply's /root/msg and read later by onFailure on the
     * main thread after the handler message arrives.
     */
    private String failMsg;

    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initActivity();
        initComponent();
    }

    @Override
    protected void initActivity() {
        // The handler is created here, during onCreate on the main thread, so handleMessage and
        // the UI updates it triggers run on that thread rather than on the worker.
        handler = new ChangePwdHandler();
        userName = staffInfo.getUserName();
        titleTxtV = (TextView) findViewById(R.id.title_txtv);
        goBackTxtV = (TextView) findViewById(R.id.left_btn_txtv);
        curPwdEditTxt = (EditText) findViewById(R.id.curPwdEditTxt);
        newPassEditTxt = (EditText) findViewById(R.id.newPassEditTxt);
        confirmPassEditTxt = (EditText) findViewById(R.id.confirmPassEditTxt);
        changePwdBtn = (Button) findViewById(R.id.changePwdBtn);
    }

    @Override
    protected void initComponent() {
        titleTxtV.setText(R.string.change_pwd);
        goBackTxtV.setVisibility(View.VISIBLE);
        changePwdBtn.setOnClickListener(new OnClickViewListener(CHANGE_PWSSWORD));
        goBackTxtV.setOnClickListener(new OnClickViewListener(GO_BACK_ACTION));
    }

    /** Escapes XML special characters in request values. */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first so the entities added by the later replacements are not
        // escaped a second time; for example "a<b" becomes "a&lt;b", not "a&amp;lt;b".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
    
    /**
     * Shows the waiting dialog, then runs the request off the main thread so the network call does
     * not block the UI.
     */
    private void startChangePwdRunn(final String curPwd, final String newPwd){
        showWaitingProgress("密码修改中...");
        Thread th = new Thread(new Runnable() {
            
            @Override
            public void run() {
                // A looper is prepared on this worker thread so helpers that need one, such as
                // showNetworkAnomaly, can run here; Looper.loop() below runs the queued messages,
                // then the safe quit ends the thread.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                // Stays null when the reply is empty or anything throws, so the finally block then
                // chooses CHANGE_FAILURE.
                String errorCode = null;
                try {
                    StringBuffer reqXml = new StringBuffer();
                    reqXml.append("<root>");
                    reqXml.append("<params>");
                    reqXml.append("<userName>").append(escapeXml(userName))
                            .append("</userName>");
                    reqXml.append("<curPwd>").append(escapeXml(curPwd))
                            .append("</curPwd>");
                    reqXml.append("<newPwd>").append(escapeXml(newPwd))
                            .append("</newPwd>");
                    reqXml.append("</params>");
                    reqXml.append("</root>");
                    
                    String httpUrl = "/servlet/IWorkServlet?actType=9&respType=1";
                    
                    httpUrl = CommonUtil.buildClientReqUrl(httpUrl);
                    String rsXml = HttpClientUtil.sendHttpRequest(httpUrl,
                            reqXml.toString());
                    
                    // An empty reply is handled as a network failure; errorCode stays null and
                    // failMsg keeps its old value.
                    if (!CommonUtil.isEmpty(rsXml)) {
                        Document doc = DocumentHelper.parseText(rsXml);
                        errorCode = CommonUtil.getNodeText(doc,
                                "/root/errorCode");
                        // failMsg is taken from every reply, not only failed ones, so onFailure
                        // can show the server's own reason.
                        failMsg = CommonUtil.getNodeText(doc, "/root/msg");
                        if ("0".equals(errorCode)) { // gesture login and re-login use the stored password
                            new UserService(ChangePwdActivity.this).saveUserInfo(userName, newPwd);
                        }
                    } else {
                        showNetworkAnomaly();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally so the dialog is closed and the handler gets a message
                    // even when sending or parsing throws.
                    closeWaitingProgress();
                    Message msg = handler.obtainMessage();
                    msg.what = "0".equals(errorCode) ? 
                            ChangePwdHandler.CHANGE_SUCCESS: ChangePwdHandler.CHANGE_FAILURE;
                    handler.sendMessage(msg);
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        });
        th.start();
    }
    
    private void onChangePwssword(){
        // Values are trimmed, so a field holding only spaces counts as empty.
        String curPwd = curPwdEditTxt.getText().toString().trim();
        String newPwd = newPassEditTxt.getText().toString().trim();
        String conPwd = confirmPassEditTxt.getText().toString().trim();
        
        // The checks run in this order and only the first failing one shows a toast; the request
        // is sent only when every check passes.
        if (CommonUtil.isEmpty(curPwd)) {
            CommonUtil.displayToast(this, "请输入当前密码!");
        } else if (CommonUtil.isEmpty(newPwd)) {
            CommonUtil.displayToast(this, "请输入新密码!");
        } else if (CommonUtil.isEmpty(conPwd)) {
            CommonUtil.displayToast(this, "请输入确认密码!");
        } else if (!newPwd.equals(conPwd)) {
            CommonUtil.displayToast(this, "新密码与确认密码不一致!");
        } else if (CommonUtil.isEasyUserpass(newPwd)) {
            CommonUtil.displayToast(this, "新密码过于简单，请重新输入!");
        } else {
            startChangePwdRunn(curPwd, newPwd);
        }
    }

    private void goBackFunc() {
        finish();
    }

    /**
     * After a success toast, a launch with the intent action "login" opens SysFragmentActivity
     * with FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above an existing instance in the
     * task. Every other launch just closes this screen.
     */
    protected void onFinish() {
        CommonUtil.displayToast(this, "密码修改成功！");

        String action = getIntent().getAction();
        if ("login".equals(action)) {
            Intent intent = new Intent(this, SysFragmentActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    /**
     * All three fields are cleared so the user types them again; when the server gave no message,
     * a fixed network-failure text is shown instead.
     */
    private void onFailure() {
        curPwdEditTxt.setText("");
        newPassEditTxt.setText("");
        confirmPassEditTxt.setText("");
        if (CommonUtil.isEmpty(failMsg)) {
            failMsg = "网络连接失败，请检查网络";
        }
        CommonUtil.displayToast(this, failMsg);
    }

    private class ChangePwdHandler extends Handler {
        private static final int CHANGE_SUCCESS = 2;

        private static final int CHANGE_FAILURE = 3;

        @Override
        public void handleMessage(Message msg) {
            // Message codes other than CHANGE_SUCCESS and CHANGE_FAILURE are ignored.
            switch (msg.what) {
                case CHANGE_SUCCESS:
                    onFinish();
                    break;
                case CHANGE_FAILURE:
                    onFailure();
                    break;
            }
        }
    }

    /**
     * One listener class serves both buttons, chosen by the action code given at construction; an
     * unknown code does nothing.
     */
    private class OnClickViewListener implements View.OnClickListener {

        private int action = 0;

        public OnClickViewListener(int action) {
            this.action = action;
        }

        @Override
        public void onClick(View arg0) {
            switch (action) {
                case GO_BACK_ACTION:
                    goBackFunc();
                    break;
                case CHANGE_PWSSWORD:
                    onChangePwssword();
                    break;
            }
        }
    }
}
