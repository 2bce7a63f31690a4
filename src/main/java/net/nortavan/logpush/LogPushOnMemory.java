/*
 * Buffers tag changes in memory until a real LogPush exists, then passes everything through. Each
 * operation asks the Gettable for a forwarder. When it is non-null the call goes to the forwarder.
 * Otherwise sets and deletes go into SetDeleteTags, flush and onNewIntent only log, and getToken
 * returns null. moveDataTo replays the buffered sets, then the deletes, onto a target and empties
 * the buffer.
 */
package net.nortavan.logpush;

import android.content.Intent;

import java.util.Date;
import java.util.Map;

import lombok.NonNull;

final class LogPushOnMemory extends LogPushBase {
    private static final String TAG = LogPushOnMemory.class.getSimpleName();
    private final SetDeleteTags setDeleteTags = new SetDeleteTags();
    /**
     * Consulted on every call rather than cached, so forwarding begins as soon as it returns
     * non-null.
     */
    private final Gettable<LogPush> forwarderGettable;

    LogPushOnMemory(@NonNull Gettable<LogPush> forwarderGettable) {
        this.forwarderGettable = forwarderGettable;
    }

    @Override
    protected synchronized LogPush setVerifiedTag(String name, String value) {
        final LogPush forwarder = forwarderGettable.get();
        if (forwarder != null) {
            // The forwarder validates the name again, and its own instance is returned, so chained
            // calls continue on the configured LogPush.
            return forwarder.setTag(name, value);
        } else {
            setDeleteTags.setTag(name, value);
            return this;
        }
    }

    @Override
    protected synchronized LogPush setVerifiedTag(String name, Date value) {
        final LogPush forwarder = forwarderGettable.get();
        if (forwarder != null) {
            return forwarder.setTag(name, value);
        } else {
            setDeleteTags.setTag(name, value);
            return this;
        }
    }

    @Override
    protected synchronized LogPush deleteVerifiedTag(String name) {
        final LogPush forwarder = forwarderGettable.get();
        if (forwarder != null) {
            return forwarder.deleteTag(name);
        } else {
            setDeleteTags.deleteTag(name);
            return this;
        }
    }

    @Override
    public LogPush flush() {
        final LogPush forwarder = forwarderGettable.get();
        if (forwarder != null) {
            return forwarder.flush();
        } else {
            Logger.user.i(TAG, "flush() is not effective until LogPush is initialized");
        }
        return this;
    }

    @Override
    public String getToken() {
        final LogPush forwarder = forwarderGettable.get();
        // Null before initialization, since no token can be fetched yet.
        return forwarder != null ? forwarder.getToken() : null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        final LogPush forwarder = forwarderGettable.get();
        if (forwarder != null) {
            forwarder.onNewIntent(intent);
        } else {
            Logger.user.w(TAG, "onNewIntent() was called before LogPush is initialized");
        }
    }

    // LogPushManagerからのみ呼ばれる
    synchronized void moveDataTo(@NonNull LogPush logPush) {
        // Sets are replayed first and deletes second, so for a name that appears in both, the
        // delete reaches the target last.
        copyTagsTo(logPush);
        copyDeleteTags(logPush);
        // Cleared afterwards so a repeated call replays nothing.
        setDeleteTags.clear();
    }

    private void copyTagsTo(LogPush logPush) {
        for (Map.Entry<String, Object> entry : setDeleteTags.getTags().entrySet()) {
            if (entry.getValue() instanceof String) {
                logPush.setTag(entry.getKey(), (String) entry.getValue());
            } else if (entry.getValue() instanceof Date) {
                logPush.setTag(entry.getKey(), (Date) entry.getValue());
            } else {
                // Only this class's two setVerifiedTag overloads store values, and they store
                // Strings or Dates, so any other type throws.
                throw new IllegalStateException("Should not reached: " + entry);
            }
        }
    }

    private void copyDeleteTags(LogPush logPush) {
        for (String name : setDeleteTags.getDeleteTags()) {
            logPush.deleteTag(name);
        }
    }
}
