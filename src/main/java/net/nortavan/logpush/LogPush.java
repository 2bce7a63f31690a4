package net.nortavan.logpush;

import android.content.Intent;

import java.util.Date;

/**
 * The SDK's face to the app: tags, the device token and the messages that open the app.
 */
public interface LogPush {
    LogPush setTag(String name, String value);

    LogPush setTag(String name, Date value);

    /**
     * A tag without a value; the server stores it as an empty string.
     */
    LogPush setTag(String name);

    LogPush setTag(String name, long value);

    LogPush setTag(String name, double value);

    LogPush setTagWithCurrentTime(String name);

    /**
     * These are latest_launch_time, OS, OS_version, language, timezone and device_name, as TagTest
     * checks.
     */
    LogPush setDeviceTags();

    LogPush deleteTag(String name);

    /**
     * Sends the queued tag operations now instead of waiting for the next periodic send.
     */
    LogPush flush();

    /**
     * The registered device token, or null before the device is registered.
     */
    String getToken();

    /**
     * Only the intent of a tapped push reports an open; other intents do nothing.
     */
    void onNewIntent(Intent intent);
}
