package jp.co.alravel.macaron.ark.controllers;

import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.dmm.DMMBitcoin.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** Deep links through the launcher. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("ark.baseUrl", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void loginDeepLinkOpensTheLoginScreen() throws Exception {
        AppRunner.startToHome(AppRunner.launcherIntent(Uri.parse("ark://app?action=open&screen=login")));

        ScreenContainerPortActivity_ login = AppRunner.open(ScreenContainerPortActivity_.class, 5000);
        assertTrue(login.findViewById(R.id.login_button).isShown());
    }
}
