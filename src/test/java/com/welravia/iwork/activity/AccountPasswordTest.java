/*
 * Drives the account screens under Robolectric from the app's first screen, using the
 * AccountSupport and AppTestSupport helpers. The server they run holds stored passwords, bound
 * phones and issued SMS codes, and the tests read these back. Each test types into fields, clicks
 * buttons, and checks toasts, the next started activity and the server's state, which carries over
 * between the steps of one test.
 */
package com.welravia.iwork.activity;

import static com.welravia.iwork.activity.AccountSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.server.StandInServer;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Change password, bind phone, forgot password; each from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountPasswordTest {

    @After
    public void freshServerData() {
        AppTestSupport.stopServer(); // the next test starts it again from its data file
    }

    @Test
    public void weakPasswordLoginAsksForANewOneThatTheServerKeeps() throws Exception {
        // The server handle is needed after the change to read the stored password.
        StandInServer server = AppTestSupport.server();
        Activity login = start();
        login(login, "lisi", "123456");
        // A weak-password login shows a dialog whose right button leads to ChangePwdActivity.
        waitForDialog(login).findViewById(R.id.rightButton).performClick();
        ChangePwdActivity change = AppTestSupport.launch(AppTestSupport.nextStarted(login));
        shot(change, "change-pwd");
        type(change, R.id.curPwdEditTxt, "123456");
        type(change, R.id.newPassEditTxt, "Ls-2025");
        // The confirmation differs by one digit, so the first click must be refused with a toast
        // before anything is sent.
        type(change, R.id.confirmPassEditTxt, "Ls-2026");
        change.findViewById(R.id.changePwdBtn).performClick();
        toast("新密码与确认密码不一致!");
        type(change, R.id.confirmPassEditTxt, "Ls-2025");
        change.findViewById(R.id.changePwdBtn).performClick();
        // Success opens the main screen and updates the password both on the server and on the
        // device.
        assertEquals(SysFragmentActivity.class.getName(), nextClass(change));
        assertEquals("Ls-2025", server.password("lisi"));
        assertEquals("Ls-2025", CommonUtil.getUserPwd(change)); // what gesture login sends

        // A fresh launch with the old password is now refused by the server.
        Activity again = start();
        login(again, "lisi", "123456");
        toast("用户名或密码错误");
    }

    @Test
    public void changeFromThePersonalTabNeedsTheCurrentPassword() throws Exception {
        SysFragmentActivity main = home("wangwu", "Ww-2024");
        // Logs in to the main screen, then opens the change screen from the personal tab's
        // password entry.
        ChangePwdActivity change = personal(main, R.id.loginPwdRel);
        type(change, R.id.curPwdEditTxt, "Ww-2023");
        type(change, R.id.newPassEditTxt, "Ww+2025 new");
        type(change, R.id.confirmPassEditTxt, "Ww+2025 new");
        change.findViewById(R.id.changePwdBtn).performClick();
        toast("当前密码不正确");
        // A wrong current password clears the new-password field, which is why all three fields
        // are typed again.
        assertEquals("", text(change, R.id.newPassEditTxt));
        type(change, R.id.curPwdEditTxt, "Ww-2024");
        type(change, R.id.newPassEditTxt, "Ww+2025 new");
        type(change, R.id.confirmPassEditTxt, "Ww+2025 new");
        change.findViewById(R.id.changePwdBtn).performClick();
        toast("密码修改成功！");
        // From this entry the screen only finishes and starts nothing.
        assertTrue(change.isFinishing());
        assertNull(started(change));
        assertEquals("Ww+2025 new", AppTestSupport.server().password("wangwu"));
    }

    @Test
    public void userWithoutPhoneBindsOneWithAnSmsCode() throws Exception {
        StandInServer server = AppTestSupport.server();
        Activity login = start();
        login(login, "zhaoliu", "Zl@2024");
        BindPhoneActivity bind = AppTestSupport.launch(AppTestSupport.nextStarted(login));
        shot(bind, "bind-phone");
        Button codeBtn = bind.findViewById(R.id.phoneCodeBtn);
        List<String> countdown = new ArrayList<>();
        // Records each text the code button shows, so the countdown can be checked label by label.
        codeBtn.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                countdown.add(s.toString());
            }
        });
        // With ten digits the client rejects the number before any request, so the server has
        // issued no code.
        type(bind, R.id.phoneNumEditTxt, "1370013700");
        codeBtn.performClick();
        toast("请输入正确的11位手机号码!");
        assertNull(server.lastValidCode("1370013700"));

        type(bind, R.id.phoneNumEditTxt, "13700137000");
        codeBtn.performClick();
        // Polls until the button is back at its initial label and the server holds a code. That
        // yields 61 texts, from the 60-second label through to the reset.
        AppTestSupport.waitUntil(() -> countdown.contains("发送验证码") && server.lastValidCode("13700137000") != null);
        assertEquals("60秒后重新发送", countdown.get(0));
        assertEquals(61, countdown.size());
        // Picks a code sure to differ from the issued one: "000001" if the server issued "000000",
        // else "000000".
        type(bind, R.id.bindTelCodeEditTxt, "000000".equals(server.lastValidCode("13700137000")) ? "000001" : "000000");
        bind.findViewById(R.id.bindPhoneBtn).performClick();
        toast("验证码错误或已过期"); // the server checks the code: its reply never carried it
        type(bind, R.id.bindTelCodeEditTxt, server.lastValidCode("13700137000"));
        // The right code binds the phone and completes the login.
        bind.findViewById(R.id.bindPhoneBtn).performClick();
        waitForDialog(bind).findViewById(R.id.leftButton).performClick(); // the gesture offer: skip
        assertEquals(SysFragmentActivity.class.getName(), nextClass(bind));
        assertEquals("13700137000", server.cellphone("zhaoliu"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeSentToTheBoundPhone() throws Exception {
        StandInServer server = AppTestSupport.server();
        Activity login = start();
        // The user name typed before the tap lets the reset screen request a code without asking
        // for the account again.
        type(login, R.id.userNameEditTxt, "zhangsan");
        login.findViewById(R.id.forgetPwdTxt).performClick();
        RetrievePwdActivity retrieve = AppTestSupport.launch(AppTestSupport.nextStarted(login));
        retrieve.findViewById(R.id.getCodeBtn).performClick();
        AppTestSupport.waitUntil(() -> server.lastValidCode("13800138000") != null);
        assertEquals("60秒后重新发送", text(retrieve, R.id.getCodeBtn));
        shot(retrieve, "retrieve-pwd");
        type(retrieve, R.id.codeEditTxt, "000000".equals(server.lastValidCode("13800138000")) ? "000001" : "000000");
        // The next step does not check the code; it is only sent to the server when the new
        // password is confirmed.
        retrieve.findViewById(R.id.nextStepBtn).performClick();
        type(retrieve, R.id.newPwdEditTxt, "Zs_2025");
        type(retrieve, R.id.confirmPwdEditTxt, "Zs_2025");
        retrieve.findViewById(R.id.confirmBtn).performClick();
        toast("验证码错误或已过期"); // a wrong code: back to the code step
        assertEquals(View.VISIBLE, retrieve.findViewById(R.id.verifyPanel).getVisibility());
        type(retrieve, R.id.codeEditTxt, server.lastValidCode("13800138000"));
        // The password fields keep their values, so confirming right after the correct code
        // completes the reset.
        retrieve.findViewById(R.id.nextStepBtn).performClick();
        retrieve.findViewById(R.id.confirmBtn).performClick();
        // The success panel appears asynchronously, so the test polls before reading the server.
        AppTestSupport.waitUntil(() -> retrieve.findViewById(R.id.successPanel).getVisibility() == View.VISIBLE);
        assertEquals("Zs_2025", server.password("zhangsan"));
        retrieve.findViewById(R.id.rebackLogin).performClick();
        LoginActivity back = AppTestSupport.launch(AppTestSupport.nextStarted(retrieve));
        login(back, "zhangsan", "Zs_2025");
        assertNotNull(waitForDialog(back)); // logged in: the gesture offer
    }

    @Test
    public void forgottenPasswordWithoutAReplyStaysOnTheLoginScreen() throws Exception {
        Activity login = start();
        type(login, R.id.userNameEditTxt, "zhangsan");
        // The server is stopped before the tap, so the account lookup behind the link gets no
        // reply.
        AppTestSupport.stopServer();
        login.findViewById(R.id.forgetPwdTxt).performClick();
        toast("网络连接失败，请检查网络");
        assertNull(started(login)); // no reset screen without a phone
    }
}
