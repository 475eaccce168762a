package com.welravia.iwork.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.welravia.iwork.bean.common.ContextInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Splash, configuration (local DB, then SOAP), version check, login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void fresh() throws Exception {
        AppTestSupport.resetApp();
    }

    @After
    public void serverBack() throws Exception {
        AppTestSupport.server().setClientVersion("1.0");
    }

    private IndexActivity splashToIndex() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView copyright = welcome.findViewById(R.id.startCopyright);
        assertFalse(copyright.getText().toString().isEmpty());
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        return AppTestSupport.launch(next);
    }

    @Test
    public void startReachesLoginWithTheServersConfiguration() throws Exception {
        AppTestSupport.server();
        IndexActivity index = splashToIndex();
        Intent next = AppTestSupport.nextStarted(index);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ContextInfo.isSuccess());
        // The host must have come from the server's configuration, on the port it listens on.
        assertEquals("http://127.0.0.1:" + 18080, ContextInfo.HOST_IP);
        assertEquals("1.0", ContextInfo.CLIENT_APPLIDATION_VERSION);
    }

    @Test
    public void anotherServerVersionForcesTheUpdateDialog() throws Exception {
        AppTestSupport.server().setClientVersion("2.0");
        IndexActivity index = splashToIndex();
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the update dialog shows, the index screen must not go on to login.
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void startReachesLoginWhenTheServerIsDown() throws Exception {
        // With the server stopped, startup must still reach login, but the configuration reports
        // failure.
        AppTestSupport.stopServer();
        IndexActivity index = splashToIndex();
        Intent next = AppTestSupport.nextStarted(index);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(ContextInfo.isSuccess());
    }
}
