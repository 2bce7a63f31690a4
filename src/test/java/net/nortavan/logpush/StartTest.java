/*
 * Tests of start-up registration. Launching UnityActivity reads appId, secretKey and senderId from
 * the manifest metadata, registers the device with the push server and hands the token to Unity.
 * The remaining tests check when a stored token is reused and when it is dropped so that the next
 * start registers again.
 */
package net.nortavan.logpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;

import java.util.List;

import net.belnelio.logpushlib.UnityActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends GameTest {

    @Test
    public void startRegistersTheDeviceAndHandsItsTokenToUnity() throws Exception {
        launch(null);

        assertEquals(1, server.getDevices().size());
        String token = deviceToken();
        JSONObject device = server.getDevices().get(token);
        assertEquals("1234567", device.getString("applicationId"));
        assertEquals("game-secret-key", device.getString("secretKey"));
        // "production" because the debug metadata flag is not set;
        // storedTokenOfOtherSettingsIsNotReused shows that setting it gives "development".
        assertEquals("production", device.getString("environment"));
        assertEquals(List.of(token), unity("ReceiveDeviceToken"));
        assertEquals(token, UnityActivity.GetToken());
    }

    @Test
    public void startWithoutAppIdOrMetaDataLogsAndRegistersNothing() {
        metaData().remove("net.belnelio.logpush.appId");
        // A missing appId neither throws on launch nor on a new intent, and it leaves no token.
        launch(null).newIntent(new Intent());
        assertNull(UnityActivity.GetToken());

        // With no metadata at all, the start again only logs, which gives the second of the two
        // expected error lines.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        launch(null);

        int logged = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("logpush")) {
            logged += item.type == Log.ERROR && item.msg.contains("appId or secretKey or senderId are null") ? 1 : 0;
        }
        assertEquals(2, logged);
        assertTrue(server.getRequests("/device").isEmpty());
    }

    @Test
    public void tokenRefreshMakesTheNextStartRegisterAgain() throws Exception {
        launch(null);
        restartProcess();
        launch(null);
        // The second launch reuses the stored token, so there is still only one registration.
        assertEquals(1, server.getRequests("/device").size());

        // The refresh clears the token at once, and the next start registers again.
        Robolectric.setupService(LPInstanceIDListenerService.class).onTokenRefresh();
        assertNull(LogPushManager.getLogPush().getToken());
        restartProcess();
        launch(null);

        assertEquals(2, server.getRequests("/device").size());
    }

    @Test
    public void storedTokenOfOtherSettingsIsNotReused() throws Exception {
        launch(null);
        restartProcess();
        // Switching the environment makes the token stored under production unusable, so the next
        // start registers again under development.
        metaData().putBoolean("net.belnelio.logpush.debug", true);

        launch(null);

        List<JSONObject> registrations = server.getRequests("/device");
        assertEquals(2, registrations.size());
        assertEquals("development", registrations.get(1).getString("environment"));
    }

    @Test
    public void unregisteredBroadcastClearsTheToken() {
        launch(null);

        // An UNREGISTERED extra naming this package clears the token.
        new GCMReceiver().onReceive(app, new Intent(GCMReceiver.REGISTRATION_ACTION).putExtra(GCMReceiver.UNREGISTERED, app.getPackageName()));

        assertNull(UnityActivity.GetToken());
    }
}
