package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google Play Services' GoogleCloudMessaging (not served by any registry here): tells
 * the type of a GCM broadcast.
 */
public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String INSTANCE_ID_SCOPE = "GCM";
    private static final String RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";

    public static GoogleCloudMessaging getInstance(Context context) {
        // A new object each call, unlike Play Services' shared instance.
        return new GoogleCloudMessaging();
    }

    /**
     * Null for a broadcast that is not a GCM message; else its "message_type" extra, a plain
     * message when there is none.
     */
    public String getMessageType(Intent intent) {
        if (!RECEIVE_ACTION.equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
