/*
 * Tests the attachment download started from a WebView page. tap() feeds a json: URL straight to
 * the page's WebViewClient, as the docs page's link would. download() checks that an
 * AttachDetailProgress dialog shows, screenshots it and waits for the viewer activity the download
 * starts. One test walks png, txt, pdf and xls attachments, checking which viewer each opens and
 * that a file already on the card reopens at once without being rewritten. The other checks that a
 * 404 starts nothing and leaves no file.
 */
package com.welravia.iwork.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ImageView;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.welravia.iwork.activity.common.AttachDetailProgress;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A page's goDownloadAttach downloads the attachment with its progress dialog and opens it by type. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AttachDownloadTest {
    private WebViewActivity page;

    @Before
    public void docsPage() throws Exception {
        // This is set before login, so it holds for every step of the test, including both tests'
        // downloads.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the SD card the files go to
        // Brings the app through login first; the returned home screen is not kept.
        AccountSupport.home("zhangsan", "Zs_2024");
        // The page is built directly with a relative webUrl rather than reached through the app's
        // menus.
        page = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("webUrl", "/web/docs.jsp")).setup().get();
    }

    /** The page's link to the attachment, as the docs page writes it (json:{cmd:goDownloadAttach, downPath}). */
    private void tap(String downPath) {
        WebView web = page.findViewById(R.id.webview);
        // The URL is passed straight to the client's shouldOverrideUrlLoading rather than by
        // loading and rendering the docs page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "json:{\"cmd\":\"goDownloadAttach\",\"downPath\":\"" + downPath + "\"}");
    }

    /** Taps the link, checks the download's progress dialog, and returns the viewer it opens. */
    private Intent download(String downPath) throws Exception {
        tap(downPath);
        // Checked right after the tap, before any idling, so the progress dialog must show
        // synchronously.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AttachDetailProgress);
        // Every download writes the same screenshot name, so only the last download's dialog is
        // kept.
        TicketFlowTest.shot(ShadowDialog.getLatestDialog(), page, "attach-00-progress");
        return AppTestSupport.nextStarted(page);
    }

    @Test
    public void attachmentsOpenByTypeAndADownloadedOneOpensAtOnce() throws Exception {
        Intent image = download("/download/attach/2/network-topology.png");
        assertEquals(AttachImageActivity.class.getName(), image.getComponent().getClassName());
        // The image's local path is kept for the re-tap check at the end.
        File png = new File(image.getStringExtra("filePath"));
        AttachImageActivity viewer = AppTestSupport.launch(image);
        ImageView iv = viewer.findViewById(R.id.iv_attach);
        assertTrue(((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() > 0);
        AccountSupport.shot(viewer, "attach-01-image");

        Intent text = download("/download/attach/4/release-notes.txt");
        AttachTextActivity textViewer = AppTestSupport.launch(text);
        assertTrue(AccountSupport.text(textViewer, R.id.tv_attach_content).startsWith("iWork 1.0 发布说明"));
        AccountSupport.shot(textViewer, "attach-02-text");

        Intent pdf = download("/download/attach/3/ops-manual.pdf");
        assertEquals(MuPDFActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        // The PDF viewer gets the file as the intent's data Uri with ACTION_VIEW, not as a
        // filePath extra like the other viewers.
        assertTrue(new File(pdf.getData().getPath()).length() > 0);
        AccountSupport.shot(AppTestSupport.launch(pdf), "attach-03-pdf");

        Intent xls = download("/download/attach/1/inspection-report.xls");
        assertEquals(AttachExcelActivity.class.getName(), xls.getComponent().getClassName());
        assertTrue(new File(xls.getStringExtra("filePath")).length() > 0);

        // The timestamp is taken before the second tap; an unchanged value afterwards shows the
        // file was not written again.
        long stamp = png.lastModified();
        tap("/download/attach/2/network-topology.png"); // already there: opened at once, without a download
        // Read without waiting, so the viewer must be started synchronously, with no download in
        // between.
        Intent again = shadowOf(page).getNextStartedActivity();
        assertEquals(png.getPath(), again.getStringExtra("filePath"));
        assertEquals(stamp, png.lastModified());
    }

    @Test
    public void aFailedDownloadOpensNothingAndLeavesNoFile() throws Exception {
        tap("/download/attach/2/no-such-file.png"); // the server answers 404
        // The failure shows only as a toast, which a worker thread posts back, hence the wait.
        AppTestSupport.waitUntil(() -> "下载失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(page).getNextStartedActivity());
        // The download must not leave a partial file under the storage directory's iwork/file
        // folder.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "iwork/file/no-such-file.png").exists());
    }
}
