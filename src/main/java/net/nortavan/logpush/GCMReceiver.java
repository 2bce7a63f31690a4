/*
 * Broadcast receiver for GCM intents. A registration intent clears the stored token when it
 * carries an "unregistered" extra. A data message is parsed into an LPMessage and shown only if it
 * has message text; other message types are just logged. Each intent is then passed on to the
 * superclass handler, whatever branch ran.
 */
package net.nortavan.logpush;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMReceiver extends ReceiverHub {
    public static final String REGISTRATION_ACTION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String UNREGISTERED = "unregistered";
    private static final String TAG = GCMReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (REGISTRATION_ACTION.equals(action)) {
            handleRegistrationIntent(context, intent);
        } else {
            try {
                // getMessageType returns null for intents that are not GCM messages, which sends
                // them to the "Non GCM message" branch.
                String messageType = GoogleCloudMessaging.getInstance(context).getMessageType(intent);

                if (messageType != null) {
                    switch (messageType) {
                        case GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE: {
                            Logger.lib.v(TAG, "intent:" + intent.getExtras());
                            LPMessage message = LPMessage.parse(intent);
                            // parse yields null without a logpush payload or push_token, and a
                            // parsed message may still lack text; either case shows nothing.
                            if (message != null && message.getMessage() != null) {
                                new GCMHandler().showNotification(context, intent, message);
                            }
                            break;
                        }
                        default: {
                            Logger.lib.v(TAG, "Unhandled GCM messageType: " + messageType);
                            break;
                        }
                    }
                } else {
                    Logger.lib.v(TAG, "Non GCM message");
                }
            } catch (RuntimeException e) {
                Logger.user.e(TAG, e);
            }
        }
        // Reached on every path, including registration intents and caught exceptions.
        super.onReceive(context, intent);
    }

    private void handleRegistrationIntent(Context context, Intent intent) {
        String unregistered = intent.getStringExtra(UNREGISTERED);
        // Only the presence of the extra matters; its value is not examined.
        if (unregistered != null) {
            TokenStore store = new TokenStore(context);
            Logger.lib.i(TAG, "Received unregistered. Token will be cleared.");
            store.clearToken();
        }
    }
}
