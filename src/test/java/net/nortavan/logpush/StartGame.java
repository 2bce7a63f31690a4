package net.nortavan.logpush;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command, not part of the test run: Android (Robolectric) starts the game
 * against the push server stand-in, and this prints what Unity got and what the server holds.
 */
public class StartGame extends GameTest {
    @Test
    public void start() {
        launch(null);
        // This waits until the first flush, so the tags are on the server before anything is
        // printed.
        run(LogPushWithSettings.FLUSH_INITIAL_DELAY);

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("Unity: " + item.msg);
        }
        for (Map.Entry<String, JSONObject> device : server.getDevices().entrySet()) {
            System.out.println("Server device: " + device.getValue());
            System.out.println("Server tags: " + server.getTags(device.getKey()));
        }
    }
}
