/*
 * Drives the app from the welcome screen to the update dialog while the server reports client
 * version 2.0, then starts VersionUpdateService four times with the same start intent. Each run is
 * steered by rewriting the GlobalValue preferences for the APK name and host, or the server's
 * reply mode. The runs cover a failed download, overwriting a larger stale file, a reply without
 * Content-Length, and a service destroyed mid-download. The @After method restores the shared
 * server's version and reply mode so later tests start as before.
 */
package com.welravia.iwork.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import com.welravia.iwork.activity.services.VersionUpdateService;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.GlobalValue;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.ZipFile;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** A newer version on the server; the update dialog's 更新 downloads the APK and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VersionUpdateTest {

    @After
    public void serverBack() throws Exception {
        // The server outlives this test, so the version and chunked mode set below must be undone
        // here, or later tests would start with version 2.0 and chunked replies.
        AppTestSupport.server().setClientVersion("1.0");
        AppTestSupport.server().setApkChunked(false);
    }

    @Test
    public void updateDownloadsTheNewApkWithItsNotificationAndInstallsIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppTestSupport.resetApp();
        // Set before the welcome screen starts, so its version check sees 2.0 and the index screen
        // shows the update dialog waited for below.
        AppTestSupport.server().setClientVersion("2.0");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        IndexActivity index = AppTestSupport.launch(shadowOf(welcome).getNextStartedActivity());
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TicketFlowTest.shot(dialog, index, "update-01-dialog");
        dialog.findViewById(R.id.leftButton).performClick(); // 更新
        // The same intent is passed to every service run below, so each run starts exactly as the
        // tap on 更新 asked.
        Intent start = shadowOf(index).getNextStartedService();
        assertEquals(VersionUpdateService.class.getName(), start.getComponent().getClassName());
        assertTrue(index.isFinishing());

        Context app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        GlobalValue prefs = GlobalValue.getInstance(app);
        // The real APK name is kept so it can be put back before the second run.
        String apk = prefs.getStringValue("IWORK_APP_NAME");
        prefs.putStringValue("IWORK_APP_NAME", "missing.apk"); // first a download that fails: 404
        Robolectric.buildService(VersionUpdateService.class, start).create().startCommand(0, 1);
        // The download ends off the main thread, so the test polls until the failure toast
        // appears.
        AppTestSupport.waitUntil(() -> "客户端下载失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(notices.getNotification(1)); // the progress notice is gone, nothing is installed
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        prefs.putStringValue("IWORK_APP_NAME", apk);
        // The file the service writes to is the SD path plus the FILE_PATH preference plus the APK
        // name; the test fills it first to check it is overwritten.
        File target = new File(CommonUtil.getSDPath() + prefs.getStringValue("FILE_PATH") + apk);
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), new byte[100000]); // a larger file left by an earlier download
        // The bytes the server sends for this APK, fetched directly, to compare with the file once
        // the service is done.
        byte[] served = new URL(prefs.getStringValue("HOST_IP") + prefs.getStringValue("DOWNLOAD_FILE_PATH") + apk).openStream().readAllBytes();
        Robolectric.buildService(VersionUpdateService.class, start).create().startCommand(0, 2);
        // Peek rather than get, so the wait does not consume the install intent read on the next
        // line.
        AppTestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Opening the file as a zip shows a complete APK was written; its assets/version.txt names
        // the APK and its version.
        try (ZipFile zip = new ZipFile(new File(install.getData().getPath()))) {
            String version = new String(zip.getInputStream(zip.getEntry("assets/version.txt")).readAllBytes(), "UTF-8");
            assertTrue(version.startsWith(apk + " versionName=2.0"));
        }
        assertNull(notices.getNotification(1)); // done: the notice is gone
        assertArrayEquals(served, Files.readAllBytes(target.toPath())); // none of the old bytes after it

        AppTestSupport.server().setApkChunked(true); // a reply without Content-Length
        Robolectric.buildService(VersionUpdateService.class, start).create().startCommand(0, 3);
        AppTestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // With no length known, the same target file is still handed to the installer.
        assertEquals(Uri.fromFile(target), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());

        try (ServerSocket cut = new ServerSocket(0)) { // the service is destroyed mid-download: nothing is installed
            // Points the service at a local socket the test controls, so it can stop sending after
            // the headers.
            prefs.putStringValue("HOST_IP", "http://127.0.0.1:" + cut.getLocalPort());
            ServiceController<VersionUpdateService> service = Robolectric.buildService(VersionUpdateService.class, start).create();
            try (Socket s = cut.accept()) {
                // The headers promise 9000 bytes, but only 100 follow, and only after destroy, so
                // the download cannot finish while the service is alive.
                s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 9000\r\n\r\n".getBytes());
                service.destroy();
                s.getOutputStream().write(new byte[100]);
            }
        }
        // Gives the download thread time to see the stream end before checking that no install
        // screen was started.
        Thread.sleep(1000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
