/*
 * Tests of work done after start: the retries of the device-token request before Unity hears of an
 * error, the daily device-feature upload, the library log level, and the error report JSON. Time
 * is moved on with GameTest.run, which advances the main looper's clock and drains the worker
 * looper.
 */
package net.nortavan.logpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.SystemClock;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SdkTest extends GameTest {

    @Test
    public void tokenErrorReachesUnityOnceRetriesRunOut() {
        // A sender id that is not a number makes every token request fail with INVALID_SENDER. No
        // error after 60 s shows that the failure is retried rather than reported at once.
        metaData().putString("senderId", "id:not-a-number");
        launch(null);
        run(Duration.ofSeconds(60));
        assertTrue(unity("DeviceTokenError").isEmpty());

        // Twenty more minutes of clock; exactly one error afterwards means Unity hears once, when
        // the retries run out, and not once per attempt.
        for (int i = 0; i < 20; i++) {
            run(Duration.ofMinutes(1));
        }

        List<String> errors = unity("DeviceTokenError");
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).startsWith("Failed to get device token") && errors.get(0).contains("INVALID_SENDER"));
        assertTrue(server.getDevices().isEmpty());
    }

    @Test
    public void featuresAreSentTenSecondsAfterStartOncePerDay() throws Exception {
        long start = SystemClock.uptimeMillis();
        launch(null);
        // Subtracts the time already spent since start, so the clock ends 1 ms short of
        // SEND_FEATURE_DELAY counted from before the launch.
        run(start + LogPushWithSettings.SEND_FEATURE_DELAY - 1 - SystemClock.uptimeMillis());
        assertTrue(server.getRequests("/device/feature").isEmpty());

        run(1);
        JSONObject features = server.getFeatures(deviceToken());
        assertEquals("CB", features.getString("appName"));
        assertEquals("jp.co.meltalor.cb", features.getString("appId"));
        assertEquals(DeviceInfo.getOsLanguage(), features.getString("osLanguage"));
        assertEquals(DeviceInfo.getOsTimeZone(), features.getString("osTimezone"));
        assertEquals(Build.VERSION.RELEASE, features.getString("osVersion"));
        assertEquals(Build.MODEL, features.getString("deviceName"));
        assertFalse(features.getString("advertisingId").isEmpty());
        assertTrue(features.has("collectedAt"));

        // After a restart, a full delay passes without a second /device/feature request, so the
        // once-a-day record survives the process.
        restartProcess();
        launch(null);
        run(LogPushWithSettings.SEND_FEATURE_DELAY);
        assertEquals(1, server.getRequests("/device/feature").size());
    }

    @Test
    public void libraryLogLevelDecidesWhatIsWritten() throws Exception {
        launch(null);
        assertEquals(0, sdkLogLines());

        restartProcess();
        // Logger.lib is static, so the level is set back to None in finally; otherwise later tests
        // would log verbosely.
        Logger.lib.setLevel(LogLevel.Verbose);
        try {
            launch(null);
        } finally {
            Logger.lib.setLevel(LogLevel.None);
        }
        assertTrue(sdkLogLines() > 0);
    }

    private static int sdkLogLines() {
        int lines = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith(Logger.TAG_PREFIX)) {
                lines++;
            }
        }
        return lines;
    }

    @Test
    public void errorReportCarriesTheDeviceAndMemory() throws Exception {
        // genJson builds the report without sending it, so no server is involved.
        JSONObject report = new SendErrorTask("trace").genJson();

        assertEquals("trace", report.getString("error"));
        assertEquals("Android", report.getString("os"));
        assertEquals(Build.VERSION.RELEASE, report.getString("osVersion"));
        assertEquals(Build.MODEL, report.getString("name"));
        assertTrue(report.has("totalMemory") && report.has("usedMemory") && report.has("maxMemory"));
    }
}
