/*
 * Holds the process-wide LogPush. Before initialize() the getter hands out an in-memory buffer;
 * afterwards it hands out the configured instance. The buffer's forwarder reads the same static
 * field, so once initialize() assigns it, later calls on the buffer are passed through. Only the
 * first call builds and starts the instance, but every call refreshes the handler, reads the
 * launch intent and may set device tags.
 */
package net.nortavan.logpush;

import android.content.Intent;

import lombok.NonNull;

public final class LogPushManager {
    private static final String TAG = LogPushManager.class.getSimpleName();
    private static LogPushWithSettings logPushWithSettings = null;
    /**
     * Returns null until initialize assigns the field, which is what makes tmpLogPush buffer calls
     * instead of forwarding them.
     */
    private static final LogPushOnMemory tmpLogPush = new LogPushOnMemory(new Gettable<LogPush>() {
        @Override
        public LogPush get() {
            return logPushWithSettings;
        }
    });

    public static synchronized LogPush getLogPush() {
        return logPushWithSettings == null ? tmpLogPush : logPushWithSettings;
    }

    public static synchronized LogPush initialize(@NonNull LogPushParams params) {
        Intent intent = params.getActivity().getIntent();

        if (logPushWithSettings == null) {
            Logger.lib.v(TAG, "initialize started");
            logPushWithSettings = new LogPushWithSettings(new Settings(params));
            // start() must run before the buffered data moves in, because replayed setTag and
            // deleteTag calls post to the worker handler that start() creates.
            logPushWithSettings.start();

            // logPushOnMemory のデータを logPushWithSettings に移す
            tmpLogPush.moveDataTo(logPushWithSettings);
        } else {
            Logger.user.d(TAG, "Already initialized. initialization skipped");
        }
        // Runs on every initialize call, so a later call replaces the handler, with null if params
        // carry none.
        logPushWithSettings.setCustomFieldHandler(params.getCustomFieldHandler());
        // The launching activity's intent is checked for a push message on each call, not only the
        // first.
        logPushWithSettings.handleMessageInIntent(intent);

        if (params.isSetDeviceTag()) {
            logPushWithSettings.setDeviceTags();
        }
        return logPushWithSettings;
    }
}
