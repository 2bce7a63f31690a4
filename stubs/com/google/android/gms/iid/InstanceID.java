package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play Services' InstanceID, Google's token service: a token is the id kept
 * for this app joined with the sender id; a sender id that is not a number is refused.
 */
public class InstanceID {
    private final SharedPreferences pref;

    private InstanceID(Context context) {
        pref = context.getSharedPreferences("InstanceID", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String senderId, String scope) throws IOException {
        if (!senderId.matches("[0-9]+")) {
            throw new IOException("INVALID_SENDER");
        }
        String id = pref.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            pref.edit().putString("id", id).commit();
        }
        // Built locally; Play Services fetches the token over the network.
        return id + ":" + scope + ":" + senderId;
    }
}
