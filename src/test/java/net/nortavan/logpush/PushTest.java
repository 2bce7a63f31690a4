/*
 * Robolectric tests of the push path. A GCM broadcast carrying a JSON "logpush" extra goes
 * straight to GCMReceiver.onReceive, and the posted notification is read back through the shadow
 * NotificationManager under NotificationUtil.NOTIFICATION_ID. A tap is simulated by taking the
 * saved intent of the notification's content PendingIntent and launching UnityActivity with it or
 * delivering it to UnityActivity. The tests then check the open recorded by the server, the custom
 * field sent to Unity and the browser started for launch_url. Other tests cover the big-picture
 * download from a local HTTP server and the relay to receivers listed in ReceiverHub metadata.
 */
package net.nortavan.logpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.belnelio.logpushlib.UnityActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

public class PushTest extends GameTest {
    /**
     * Carries every field the tests check: push_token is what the server records as opened,
     * launch_url is what the browser gets, and custom_field is what Unity receives through
     * ReceiveCustomField.
     */
    private static final String PUSH = "{\"push_token\":\"p1\",\"message\":\"hi\",\"title\":\"T\","
            + "\"launch_url\":\"https://example.com/news\",\"custom_field\":{\"k\":\"v\"}}";

    /**
     * Static so that receivers instantiated by the relay can write to it; it outlives a test, so
     * the relay test clears it before use.
     */
    static final List<String> relayed = new ArrayList<>();

    public static class FirstReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            relayed.add("first " + intent.getAction());
        }
    }

    public static class SecondReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            relayed.add("second " + intent.getAction());
        }
    }

    /**
     * Uses the GCM receive action; an intent with any other action is ignored by GCMReceiver, as
     * pushesWithoutMessageOrOfOtherActionsPostNothing shows.
     */
    private static Intent push(String json) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("logpush", json);
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    /** The intent that tapping the posted notification starts. */
    private Intent tap() {
        // Unwraps the PendingIntent of the notification posted under the single NOTIFICATION_ID
        // and returns the Intent it would start, so a test can start or deliver exactly that
        // intent.
        return shadowOf(notifications().getNotification(NotificationUtil.NOTIFICATION_ID).contentIntent).getSavedIntent();
    }

    @Test
    public void pushPostsANotificationThatOpensTheGame() {
        metaData().putInt(NotificationUtil.ICON_KEY, android.R.drawable.star_on);
        metaData().putString(NotificationUtil.ACCENT_COLOR_KEY, "#FF0000");

        // onReceive runs synchronously, and without big_picture_url the notification is already
        // posted when it returns, so no looper has to be idled.
        new GCMReceiver().onReceive(app, push(PUSH));

        Notification notification = notifications().getNotification(NotificationUtil.NOTIFICATION_ID);
        assertEquals("T", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("hi", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("hi", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(android.R.drawable.star_on, notification.getSmallIcon().getResId());
        // The accent colour metadata "#FF0000" is parsed as a colour string, which gives
        // Color.RED.
        assertEquals(Color.RED, notification.color);
        assertEquals(new ComponentName(app, UnityActivity.class), tap().getComponent());
        assertEquals(PUSH, tap().getStringExtra("logpush"));
        // After a push, the receiver leaves a wake lock held.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void pushesWithoutMessageOrOfOtherActionsPostNothing() {
        // The first payload has no message and the second arrives under another action; neither of
        // them posts anything.
        new GCMReceiver().onReceive(app, push("{\"push_token\":\"p1\",\"title\":\"T\"}"));
        new GCMReceiver().onReceive(app, new Intent("other").putExtra("logpush", PUSH));
        assertEquals(0, notifications().size());

        new GCMReceiver().onReceive(app, push("{\"push_token\":\"p1\",\"message\":\"hi\"}"));
        // A payload without a title falls back to "CB", the same value SdkTest expects as appName.
        assertEquals("CB", notifications().getNotification(NotificationUtil.NOTIFICATION_ID)
                .extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void bigPictureIsDownloadedFirst() throws Exception {
        // A real 4x2 PNG encoded with ImageIO, so that BitmapFactory has valid bytes to decode.
        BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system pick a free port; the server binds to loopback, which is why the
        // URL uses 127.0.0.1.
        HttpServer pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pictures.createContext("/picture.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        pictures.start();
        String base = "http://127.0.0.1:" + pictures.getAddress().getPort();
        try {
            assertNotNull(pictureOfPush(base + "/picture.png"));
            // No context matches /missing.png, so openStream fails, the task gets a null Bitmap,
            // and the notification is still posted without a picture.
            assertNull(pictureOfPush(base + "/missing.png"));
        } finally {
            pictures.stop(0);
        }
    }

    private Object pictureOfPush(String url) throws InterruptedException {
        // Clears the earlier notification so the polling loop waits for the one from this push.
        manager().cancelAll();
        new GCMReceiver().onReceive(app, push("{\"push_token\":\"p1\",\"message\":\"hi\",\"big_picture_url\":\"" + url + "\"}"));
        // Polls for up to 500 × 10 ms, which is 5 s. The download runs on an AsyncTask thread, and
        // onPostExecute is queued on the main looper, which the test has to idle itself.
        for (int i = 0; i < 500 && notifications().size() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Notification notification = notifications().getNotification(NotificationUtil.NOTIFICATION_ID);
        assertEquals("hi", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Null when the picture could not be fetched.
        return notification.extras.get(Notification.EXTRA_PICTURE);
    }

    @Test
    public void broadcastsAreRelayedToTheListedReceivers() {
        Bundle receivers = new Bundle();
        // The list has spaces around its commas and names an unknown class; the result shows that
        // the names are trimmed and the unknown one is skipped without stopping the relay to the
        // others.
        receivers.putString(ReceiverHub.RECEIVERS_KEY, FirstReceiver.class.getName() + ", no.such.Receiver ,"
                + SecondReceiver.class.getName());
        // The same metadata goes on every receiver declared in the manifest and on a ReceiverHub
        // entry registered explicitly.
        for (ActivityInfo info : shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).receivers) {
            info.metaData = receivers;
        }
        ActivityInfo hub = new ActivityInfo();
        hub.packageName = app.getPackageName();
        hub.name = ReceiverHub.class.getName();
        hub.metaData = receivers;
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(hub);
        relayed.clear();

        new GCMReceiver().onReceive(app, push(PUSH));
        new ReceiverHub().onReceive(app, new Intent("any"));

        // GCMReceiver relays its broadcast before the hub's own one, and both follow the order of
        // the list; relaying does not stop the notification from being posted.
        assertEquals(List.of("first com.google.android.c2dm.intent.RECEIVE", "second com.google.android.c2dm.intent.RECEIVE",
                "first any", "second any"), relayed);
        assertEquals(1, notifications().size());
    }

    @Test
    public void tapStartsTheGameThatReportsTheOpen() throws Exception {
        launch(null);
        new GCMReceiver().onReceive(app, push(PUSH));
        // Drops the process state between the push and the tap, so the fresh start must take the
        // open from the tap intent alone.
        restartProcess();

        launch(tap());

        assertEquals(List.of("p1"), server.getOpens(deviceToken()));
        assertEquals(List.of("{\"k\":\"v\"}"), unity("ReceiveCustomField"));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/news", browser.getDataString());
    }

    @Test
    public void runningGameReportsTheOpenOfANewIntent() {
        metaData().putBoolean("net.belnelio.logpush.debug", true);
        ActivityController<UnityActivity> game = launch(null);
        new GCMReceiver().onReceive(app, push(PUSH));

        // These two intents did not come from the notification: one holds only a null extra, and
        // one carries a payload without push_token under the receive action. The assertions below
        // show that neither is reported as an open or delivers its custom field.
        game.newIntent(new Intent().putExtra("k", (String) null));
        game.newIntent(push("{\"message\":\"hi\",\"custom_field\":{\"k\":\"v\"}}"));
        run(Duration.ZERO);
        assertTrue(server.getOpens(deviceToken()).isEmpty());
        assertTrue(unity("ReceiveCustomField").isEmpty());

        game.newIntent(tap());
        run(Duration.ZERO);

        assertEquals(List.of("p1"), server.getOpens(deviceToken()));
        assertEquals(List.of("{\"k\":\"v\"}"), unity("ReceiveCustomField"));
        assertEquals("https://example.com/news", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void instanceFetchedBeforeInitializeForwardsTheOpenAndToken() {
        // Fetched before launch initializes the SDK; after launch, this same object still forwards
        // onNewIntent and getToken to the initialized instance.
        LogPush early = LogPushManager.getLogPush();
        launch(null);
        new GCMReceiver().onReceive(app, push(PUSH));

        early.onNewIntent(tap());
        run(Duration.ZERO);

        assertEquals(List.of("p1"), server.getOpens(deviceToken()));
        assertEquals(deviceToken(), early.getToken());
    }
}
