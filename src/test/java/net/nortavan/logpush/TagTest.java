/*
 * Tests of tag operations made through Unity's static methods and through LogPush. Each setTag or
 * deleteTag is queued in LPDbAdapter's local store and sent to the server's /device/tag on flush,
 * in batches of at most QueryResult.MAX_TAGS_SIZE. The flush helper asks LogPush to send at once
 * and then drains the loopers, so the requests have finished before the assertions run. The tests
 * cover value formats, name rules, deletions, operations queued before initialize, batching,
 * batches the server rejects, and rows that wait for a token.
 */
package net.nortavan.logpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.belnelio.logpushlib.UnityActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import pushserver.PushServer;

public class TagTest extends GameTest {
    /**
     * The tags a normal launch sets by itself, so counts of server tags must include them.
     */
    private static final Set<String> DEVICE_TAGS = Set.of("latest_launch_time", "OS", "OS_version", "language", "timezone", "device_name");

    private Map<String, Object> tagsOnServer() {
        return server.getTags(deviceToken());
    }

    private static void flush() {
        LogPushManager.getLogPush().flush();
        run(Duration.ZERO);
    }

    @Test
    public void setTagsReachTheServerWithTheirValues() throws Exception {
        launch(null);
        long before = System.currentTimeMillis();

        UnityActivity.SetTag("text", "value");
        LogPushManager.getLogPush().setTag("count", 42L).setTag("ratio", 1.5).setTag("flag");
        // The date is given in seconds with a fraction: 1700000000.5 s arrives as 1700000000500 ms
        // in dateTime.
        UnityActivity.SetTagWithDate("date", 1700000000.5);
        UnityActivity.SetTagWithCurrentTime("now");
        flush();

        Map<String, Object> tags = tagsOnServer();
        assertEquals("value", tags.get("text"));
        // Numbers arrive as strings, and setTag with a name only gives an empty string.
        assertEquals("42", tags.get("count"));
        assertEquals("1.5", tags.get("ratio"));
        assertEquals("", tags.get("flag"));
        assertEquals(1700000000500L, ((JSONObject) tags.get("date")).getLong("dateTime"));
        assertTrue(((JSONObject) tags.get("now")).getLong("dateTime") >= before);
    }

    @Test
    public void invalidNamesThrowAndLongValuesAreCut() {
        launch(null);

        // An empty name, a name of 65 characters and a hyphenated name all throw for both set and
        // delete; 64 characters is still allowed.
        for (String name : List.of("", "n".repeat(65), "bad-name")) {
            assertThrows(IllegalArgumentException.class, () -> UnityActivity.SetTag(name, "v"));
            assertThrows(IllegalArgumentException.class, () -> UnityActivity.DeleteTag(name));
        }
        // A value of 200 characters reaches the server cut to its first 128.
        UnityActivity.SetTag("n".repeat(64), "v".repeat(200));
        flush();

        Map<String, Object> tags = tagsOnServer();
        assertEquals("v".repeat(128), tags.get("n".repeat(64)));
        // Only the one valid tag was added to the device tags, so the calls that threw queued
        // nothing.
        assertEquals(DEVICE_TAGS.size() + 1, tags.size());
    }

    @Test
    public void deleteTagRemovesItOnTheServer() {
        launch(null);
        UnityActivity.SetTag("gone", "soon");
        flush();
        assertTrue(tagsOnServer().containsKey("gone"));

        UnityActivity.DeleteTag("gone");
        flush();

        assertFalse(tagsOnServer().containsKey("gone"));
    }

    @Test
    public void tagsBeforeInitializeReachTheServerAfterIt() throws Exception {
        launch(null);
        UnityActivity.SetTag("old", "1");
        flush();
        restartProcess();

        // Operations made before initialize, including the delete of a tag already on the server,
        // are kept and sent once the first flush after launch runs.
        LogPush early = LogPushManager.getLogPush();
        early.setTag("early", "2").setTag("when", new Date(5000)).deleteTag("old");
        launch(null);
        run(LogPushWithSettings.FLUSH_INITIAL_DELAY);

        Map<String, Object> tags = tagsOnServer();
        assertEquals("2", tags.get("early"));
        assertEquals(5000, ((JSONObject) tags.get("when")).getLong("dateTime"));
        assertFalse(tags.containsKey("old"));
    }

    @Test
    public void initializeSetsDeviceTagsUnlessParamsTurnThemOff() throws Exception {
        initializeFromApp(true);
        assertEquals(DEVICE_TAGS, tagsOnServer().keySet());

        // A new server knows no device: without the stored token the app registers there afresh.
        restartProcess();
        server.stop();
        server = new PushServer(0);
        new TokenStore(app).clearToken();
        // With setDeviceTag false, initialize sets no tags at all.
        initializeFromApp(false);
        assertTrue(tagsOnServer().isEmpty());
    }

    private void initializeFromApp(boolean setDeviceTag) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Initializes from LogPushParams directly instead of from the manifest metadata.
        LogPushManager.initialize(LogPushParams.builder().activity(activity).baseUrl(server.getBaseUrl())
                .applicationId("app").secretKey("key").senderId("1")
                .environment(LPEnvironment.Development).setDeviceTag(setDeviceTag).build());
        run(LogPushWithSettings.FLUSH_INITIAL_DELAY);
    }

    @Test
    public void queuedOperationsGoInChainedBatchesOfTen() throws Exception {
        launch(null);
        int sentBefore = server.getRequests("/device/tag").size();

        // 25 operations split into batches of 10, 10 and 5, so one flush makes three chained
        // requests and leaves the local store empty.
        for (int i = 0; i < 25; i++) {
            LogPushManager.getLogPush().setTag("tag" + i, i);
        }
        flush();

        List<JSONObject> batches = server.getRequests("/device/tag");
        // Leaves out the tag requests made during launch, so that only this flush's batches are
        // counted.
        batches = batches.subList(sentBefore, batches.size());
        assertEquals(3, batches.size());
        for (JSONObject batch : batches) {
            assertTrue(batch.getJSONArray("tags").length() <= QueryResult.MAX_TAGS_SIZE);
        }
        assertEquals("24", tagsOnServer().get("tag24"));
        assertTrue(new LPDbAdapter(app).query().isEmpty());
    }

    @Test
    public void clientErrorDropsTheBatch() throws Exception {
        launch(null);
        // The new server does not know the stored token, so it rejects the tag batch. The
        // assertions show that no re-registration happens, the request was still made, and the
        // rejected rows are deleted rather than kept for a retry.
        restartProcess();
        PushServer other = new PushServer(0);
        metaData().putString("net.belnelio.logpush.baseUrl", other.getBaseUrl());
        launch(null);

        UnityActivity.SetTag("lost", "1");
        flush();

        assertTrue(other.getDevices().isEmpty());
        assertFalse(other.getRequests("/device/tag").isEmpty());
        assertTrue(new LPDbAdapter(app).query().isEmpty());
        other.stop();
    }

    @Test
    public void withoutTokenRowsWaitForTheNextFlush() throws Exception {
        assertNull(LogPushManager.getLogPush().getToken());
        launch(null);
        // Clearing the stored token makes getToken return null at once, as the assertion shows.
        new TokenStore(app).clearToken();
        assertNull(LogPushManager.getLogPush().getToken());

        UnityActivity.SetTag("waiting", "1");
        flush();
        // Without a token, flush sends nothing and the row stays queued; the next launch registers
        // again and sends it.
        assertFalse(tagsOnServer().containsKey("waiting"));
        assertFalse(new LPDbAdapter(app).query().isEmpty());

        restartProcess();
        launch(null);
        assertEquals("1", tagsOnServer().get("waiting"));
    }
}
