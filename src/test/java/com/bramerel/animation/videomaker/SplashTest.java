/*
 * Drives SplashActivity against the stub server, whose static flag, version, versionSuccess and
 * link fields choose the version-check reply, and checks the calls the server recorded. NORMAL, or
 * FORCE at the default version 1, leads to registration at createEndpoint and then StartActivity;
 * MOVE at version 1, and FORCE or SKIP at version 2, show the update panel instead. A failed check
 * or a stopped server leaves the splash in place. The static fields outlive a test, so the @After
 * method restores them.
 */
package com.bramerel.animation.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bramerel.animation.videomaker.activity.SplashActivity;
import com.bramerel.animation.videomaker.activity.StartActivity;
import com.bramerel.animation.videomaker.methods.AppHelper;
import com.bramerel.animation.videomaker.methods.Constants;
import com.bramerel.animation.videomaker.methods.MessagingService;
import com.bramerel.animation.videomaker.security.DecryptEncrypt;
import com.bramerel.animation.videomaker.stub.ApiServer;
import com.preference.PowerPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The splash's version check, registration and token, and the install referral. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppHost {

    @After
    public void resetServer() {
        ApiServer.versionSuccess = true;
        ApiServer.flag = "NORMAL";
        ApiServer.version = 1;
        ApiServer.link = "";
    }

    /**
     * The first recorded call to the endpoint, or null when the splash never made it; tests use
     * null to prove a request was not sent.
     */
    private ApiServer.Call call(String endpoint) {
        for (ApiServer.Call c : server.calls()) {
            if (c.path.equals(endpoint)) return c;
        }
        return null;
    }

    private Intent awaitStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null, 10000);
        return next[0];
    }

    @Test
    public void normalRegistersWithDeviceAndFcmTokenStoresTokenAndOpensStart() {
        // The FCM token is handed to the service before the splash starts, so registration finds
        // it and sends it.
        Robolectric.buildService(MessagingService.class).create().get().onNewToken("fcm-1");
        launch(SplashActivity.class, new Intent(app, SplashActivity.class));
        Intent next = awaitStarted();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        ApiServer.Call create = call(Constants.createEndpoint);
        // The device id travels encrypted, while the FCM token is compared exactly as sent,
        // unencrypted.
        assertEquals(AppHelper.getDeviceId(app), DecryptEncrypt.decrypt(create.params.get(Constants.deviceKey)));
        assertEquals("fcm-1", create.params.get(Constants.fcmTokenKey));
        // With no referrer broadcast, the refer key is left out rather than sent empty.
        assertFalse(create.params.containsKey(Constants.referKey));
        assertEquals(ApiServer.token, PowerPreference.getDefaultFile().getString(Constants.tokenKey));
    }

    @Test
    public void installReferrerIsSentEncryptedWhenRegistering() {
        // SKIP at version 2 holds the splash on the update panel, which gives the test time to
        // send the referrer before registration.
        ApiServer.flag = "SKIP";
        ApiServer.version = 2;
        SplashActivity splash = launch(SplashActivity.class, new Intent(app, SplashActivity.class));
        View skip = splash.findViewById(R.id.btnSkip);
        assertTrue(waitFor(() -> skip.getVisibility() == View.VISIBLE, 10000));
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=friend"));
        // A condition that is never true makes waitFor idle and sleep for the full 300 ms, letting
        // the referrer receiver run before the skip.
        waitFor(() -> false, 300);
        skip.performClick();
        assertEquals(StartActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("utm_source=friend", DecryptEncrypt.decrypt(call(Constants.createEndpoint).params.get(Constants.referKey)));
    }

    @Test
    public void updateFlagsShowThePanelSkipOnlyForSkipAndTheLinkOpens() {
        // Each pair is a flag and the version the server reports with it.
        String[][] cases = {{"MOVE", "1"}, {"FORCE", "2"}, {"SKIP", "2"}};
        ApiServer.link = "https://example.org/update";
        for (String[] c : cases) {
            ApiServer.flag = c[0];
            ApiServer.version = Integer.parseInt(c[1]);
            SplashActivity splash = launch(SplashActivity.class, new Intent(app, SplashActivity.class));
            View panel = splash.findViewById(R.id.layoutUpdate);
            // The flag is the assertion message, so a failure names its case.
            assertTrue(c[0], waitFor(() -> panel.getVisibility() == View.VISIBLE, 10000));
            assertEquals(c[0], c[0].equals("SKIP"), splash.findViewById(R.id.btnSkip).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, splash.findViewById(R.id.layoutCommon).getVisibility());
            splash.findViewById(R.id.btnUpdate).performClick();
            // The intent is read right after the click, so the link must be opened inside the
            // click handler itself.
            Intent view = nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(ApiServer.link, view.getDataString());
            splash.finish();
        }
        // The 500 ms idle gives any late registration time to reach the server before checking
        // that none of the three cases made one.
        waitFor(() -> false, 500);
        assertNull(call(Constants.createEndpoint));
    }

    @Test
    public void forceOnCurrentVersionRegistersLikeNormal() {
        ApiServer.flag = "FORCE";
        launch(SplashActivity.class, new Intent(app, SplashActivity.class));
        assertEquals(StartActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertNotNull(call(Constants.createEndpoint));
    }

    @Test
    public void failedCheckOrServerDownLeavesTheSplash() {
        // The test waits until the server has recorded the version check, so the null checks after
        // it can't pass just because the request hadn't gone out yet.
        ApiServer.versionSuccess = false;
        SplashActivity splash = launch(SplashActivity.class, new Intent(app, SplashActivity.class));
        assertTrue(waitFor(() -> call(Constants.versionEndpoint) != null, 10000));
        assertNull(awaitShort());
        assertNull(call(Constants.createEndpoint));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.layoutCommon).getVisibility());

        // With the server stopped the request fails, and the splash must show a Time Out toast and
        // start nothing.
        server.stop();
        launch(SplashActivity.class, new Intent(app, SplashActivity.class));
        assertTrue(waitFor(() -> "Time Out".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(awaitShort());
    }

    /**
     * A shorter poll than awaitStarted, for cases where no screen should start: null after 1.5
     * seconds is the passing result.
     */
    private Intent awaitShort() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null, 1500);
        return next[0];
    }
}
