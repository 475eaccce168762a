/*
 * Opens one page from the personal tab through the statically imported home and personal calls and
 * checks what it does against a shared server that the tests read back from. The tests cover
 * feedback sent with and without a reachable server, adding and deleting common opinions, and the
 * about page's version text. Server-side results are checked through AppTestSupport, and UI
 * results through toasts, view state and the adapter's rows.
 */
package com.welravia.iwork.activity;

import static com.welravia.iwork.activity.AccountSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import com.welravia.iwork.server.StandInServer;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Feedback, common opinions, about; each from the 我 tab after a login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountPersonalTest {

    /**
     * Runs after every test, including the one that already stopped the server partway through.
     */
    @After
    public void freshServerData() {
        AppTestSupport.stopServer();
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        FeedbackActivity feedback = personal(home("zhangsan", "Zs_2024"), R.id.personal_feedback_rel);
        feedback.findViewById(R.id.submitBtn).performClick();
        // Submitting with nothing typed must raise the empty-input toast.
        toast("反馈意见不能为空!");
        // The text mixes angle brackets and an ampersand, and the server must store it exactly as
        // typed.
        type(feedback, R.id.userOpinionEditTxt, "列表<加载>太慢 & 卡顿");
        shot(feedback, "feedback");
        feedback.findViewById(R.id.submitBtn).performClick();
        toast("感谢您的宝贵意见!");
        assertTrue(feedback.isFinishing());
        assertEquals(List.of("列表<加载>太慢 & 卡顿"), AppTestSupport.server().feedbacks("zhangsan"));
    }

    @Test
    public void feedbackThatDoesNotReachTheServerIsNotThanked() throws Exception {
        FeedbackActivity feedback = personal(home("zhangsan", "Zs_2024"), R.id.personal_feedback_rel);
        type(feedback, R.id.userOpinionEditTxt, "列表加载太慢");
        // The server goes down after typing but before submit, so the request cannot succeed and
        // the page must stay open with its text.
        AppTestSupport.stopServer();
        feedback.findViewById(R.id.submitBtn).performClick();
        toast("意见反馈失败,请稍后重试!");
        assertFalse(feedback.isFinishing()); // the text stays for another try
    }

    @Test
    public void opinionsAreListedAddedAndDeletedOnTheServer() throws Exception {
        StandInServer server = AppTestSupport.server();
        OpinionActivity opinion = personal(home("zhangsan", "Zs_2024"), R.id.personal_idea_rel);
        ListView list = opinion.findViewById(R.id.opinionListV);
        // The server starts with three opinions for this user, and the list is polled until its
        // adapter shows all three.
        AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        opinion.findViewById(R.id.opinionAddRel).performClick();
        type(opinion, R.id.userOpinionEditText, "请补充<附件>");
        opinion.findViewById(R.id.submitOpinionBtn).performClick();
        // Submitting stores the opinion on the server, and the list is polled until it shows four
        // entries.
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 4);
        assertTrue(server.opinions("zhangsan").contains("请补充<附件>"));
        assertTrue(list.isShown()); // back on the list panel

        opinion.findViewById(R.id.right_btn_txtv).performClick(); // 编辑
        shot(opinion, "opinion");
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("同意", ((android.widget.TextView) first.findViewById(R.id.opinionAdapterContentTxtV)).getText().toString());
        // The first entry is deleted in edit mode; the test then presses 完成 and waits until the
        // server again holds three opinions.
        first.findViewById(R.id.opinionAdapterDelImgV).performClick();
        opinion.findViewById(R.id.right_btn_txtv).performClick(); // 完成
        AppTestSupport.waitUntil(() -> server.opinions("zhangsan").size() == 3);
        // The remaining opinions keep their server order, with the new one last.
        assertEquals(List.of("同意，请尽快处理", "不同意，请补充材料", "请补充<附件>"), server.opinions("zhangsan"));
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void aboutShowsTheAppVersion() throws Exception {
        AboutUsActivity about = personal(home("wangwu", "Ww-2024"), R.id.aboutUsRel);
        // The version text appears together with its label.
        assertEquals("版本号：1.0", text(about, R.id.aboutUsVersionCode));
        assertFalse(text(about, R.id.aboutUscopyright).isEmpty());
        shot(about, "about-us");
    }
}
