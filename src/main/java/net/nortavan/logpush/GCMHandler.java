/*
 * Shows a notification for a parsed push message, choosing the path by whether it names a big
 * picture.
 */
package net.nortavan.logpush;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import lombok.NonNull;

final class GCMHandler {
    void showNotification(@NonNull Context context, @NonNull Intent intent, @NonNull LPMessage message) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (intent == null) {
            throw new NullPointerException("intent");
        }
        if (message == null) {
            throw new NullPointerException("message");
        }

        // If bigPictureUrl is not defined, just show a notification.
        String bigPictureUrl = message.getBigPictureUrl();
        if (bigPictureUrl != null) {
            // With a picture URL, building and posting are left to BigPictureNotificationTask,
            // which is handed the URL through execute.
            BigPictureNotificationTask task = new BigPictureNotificationTask(context, intent, message);
            task.execute(bigPictureUrl);
        } else {
            // Without a picture, the notification is built and posted at once, with null in place
            // of the picture.
            Notification notification = NotificationUtil.buildNotification(context, intent, message, null);
            NotificationUtil.notify(context, notification);
        }
    }
}
