package net.nortavan.logpush;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.belnelio.logpushlib.UnityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import pushserver.PushServer;

/**
 * Runs the game as Android does, against the push server stand-in on this machine. LogPushManager
 * keeps its instance and worker in statics that outlive a test, so each test drops them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected Application app;
    protected PushServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 takes any free port. The base URL goes into meta-data so that the SDK talks to
        // this server.
        server = new PushServer(0);
        metaData().putString("net.belnelio.logpush.baseUrl", server.getBaseUrl());
    }

    @After
    public void stopGame() throws Exception {
        // Drop the statics here, so the next test's launch initializes afresh.
        restartProcess();
        server.stop();
    }

    /** Stops the worker and drops LogPushManager's instance, as when the game's process ends. */
    protected static void restartProcess() throws Exception {
        // The name must match LogPushManager's field; after a rename this throws
        // NoSuchFieldException.
        Field field = LogPushManager.class.getDeclaredField("logPushWithSettings");
        field.setAccessible(true);
        LogPushWithSettings logPush = (LogPushWithSettings) field.get(null);
        if (logPush != null) {
            logPush.stop();
            for (Looper looper : workers()) {
                // The wait is capped at 5 s so that a stuck worker cannot hang the suite.
                looper.getThread().join(5000);
            }
        }
        // Cleared even when no instance existed.
        field.set(null, null);
    }

    private static List<Looper> workers() {
        List<Looper> workers = new ArrayList<>();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Workers are found by thread name; a finished thread has nothing left to idle.
            if (looper.getThread().getName().equals("LogPush-Worker") && looper.getThread().isAlive()) {
                workers.add(looper);
            }
        }
        return workers;
    }

    protected Bundle metaData() {
        // Robolectric's live package info. Changes must be made before launch so that the SDK
        // reads them.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /** Starts the game's launcher activity with the given intent, or as the launcher does. */
    protected ActivityController<UnityActivity> launch(Intent intent) {
        if (intent == null) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        ActivityController<UnityActivity> game = Robolectric.buildActivity(UnityActivity.class, intent).setup();
        // A zero duration runs only what is already due, without moving the clock.
        run(Duration.ZERO);
        return game;
    }

    /** Lets the clock run on and waits until the worker and the main thread have done what is due. */
    protected static void run(long millis) {
        run(Duration.ofMillis(millis));
    }

    protected static void run(Duration duration) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The main clock moves first and the workers drain next. The main looper then runs again
        // for what the workers posted back.
        main.idleFor(duration);
        for (Looper looper : workers()) {
            shadowOf(looper).idle();
        }
        main.idle();
    }

    /** The token of the first device that the server registered. */
    protected String deviceToken() {
        // This throws NoSuchElementException if no device has registered.
        return server.getDevices().keySet().iterator().next();
    }

    /** The messages that Unity got for a method, in order. */
    protected static List<String> unity(String method) {
        List<String> messages = new ArrayList<>();
        // Unity calls appear as log lines tagged "Unity", in the form "UnitySendMessage LogPush
        // <method> <message>".
        String prefix = "UnitySendMessage LogPush " + method + " ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg.substring(prefix.length()));
            }
        }
        return messages;
    }
}
