/*
 * Fetches the picture at the first URL passed to execute on a background thread and decodes it
 * into a Bitmap. Back on the main thread, onPostExecute builds the notification from the stored
 * context, intent and message and posts it. It passes the Bitmap, or null when the download or the
 * decode failed.
 */
package net.nortavan.logpush;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the big picture off the main thread, then posts the notification with it; without
 * the picture when it can't be had.
 */
final class BigPictureNotificationTask extends AsyncTask<String, Void, Bitmap> {
    private static final String TAG = BigPictureNotificationTask.class.getSimpleName();

    private final Context context;
    private final Intent intent;
    private final LPMessage message;

    BigPictureNotificationTask(Context context, Intent intent, LPMessage message) {
        this.context = context;
        this.intent = intent;
        this.message = message;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only urls[0] is read, and any further URLs are ignored. BitmapFactory.decodeStream
        // returns null for bytes it cannot decode, and that null is posted just like a failed
        // download.
        try (InputStream in = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            Logger.lib.i(TAG, "Failed to get the big picture: " + urls[0], e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap image) {
        Notification notification = NotificationUtil.buildNotification(context, intent, message, image);
        NotificationUtil.notify(context, notification);
    }
}
