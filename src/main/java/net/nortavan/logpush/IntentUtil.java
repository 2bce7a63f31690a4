/*
 * Opens a URI in whatever activity handles ACTION_VIEW, parsing string forms with Uri.parse;
 * tryOpenUrl logs start failures instead of throwing.
 */
package net.nortavan.logpush;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import lombok.NonNull;

class IntentUtil {
    private static final String TAG = IntentUtil.class.getSimpleName();

    static void openUrl(@NonNull Context context, @NonNull Uri uri) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (uri == null) {
            throw new NullPointerException("uri");
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is required when starting an activity from a context that is not an activity,
        // such as a receiver's.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static void openUrl(@NonNull Context context, @NonNull String uri) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (uri == null) {
            throw new NullPointerException("uri");
        }

        openUrl(context, Uri.parse(uri));
    }

    static void tryOpenUrl(@NonNull Context context, @NonNull String uri) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (uri == null) {
            throw new NullPointerException("uri");
        }

        try {
            openUrl(context, uri);
        } catch (RuntimeException e) {
            Logger.user.i(TAG, "Failed to open url: " + uri + ", " + e.getMessage());
        }
    }
}
