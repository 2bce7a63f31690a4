/*
 * Push payload parsed from a GCM data intent. The extras must hold a "logpush" string containing a
 * JSON object. Its fields give the message text, push token, launch and big picture URLs, title,
 * and an optional nested custom_field object. Missing or unreadable fields are logged and left
 * null. An instance is produced only when push_token is present; otherwise parse returns null.
 */
package net.nortavan.logpush;

import android.content.Intent;
import android.os.Bundle;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.json.JSONException;
import org.json.JSONObject;

@Data
@AllArgsConstructor
final class LPMessage {
    private static final String TAG = LPMessage.class.getSimpleName();

    /**
     * Any field may be null; only pushToken is non-null in instances built by parse.
     */
    private final String message;
    private final String pushToken;
    private final String launchUrl;
    private final String bigPictureUrl;
    private final String title;
    private final JSONObject customField;

    static LPMessage parse(Bundle bundle) {
        if (bundle == null) {
            Logger.lib.v(TAG, "parse() bundle is null");
            return null;
        }
        String logpush = bundle.getString("logpush");
        if (logpush == null) {
            Logger.lib.v(TAG, "parse() logpush is null");
            return null;
        }
        try {
            JSONObject json = new JSONObject(logpush);
            String pushToken = getString(json, "push_token", null);
            String message = getString(json, "message", null);
            String launchUrl = getString(json, "launch_url", null);
            String bigPictureUrl = getString(json, "big_picture_url", null);
            String title = getString(json, "title", null);
            // A custom_field that is absent or not a JSON object leaves this null without failing
            // the parse.
            JSONObject customField = null;
            try {
                customField = json.getJSONObject("custom_field");
            } catch (JSONException e) {
                Logger.lib.v(TAG, "Failed to parse custom_field: " + json);
            }

            // push_token is the only required field; a null message text is left for callers to
            // reject.
            if (pushToken != null) {
                LPMessage instance = new LPMessage(message, pushToken, launchUrl, bigPictureUrl, title, customField);
                Logger.lib.v(TAG, "parsed: " + instance);
                return instance;
            }
        } catch (JSONException e) {
            Logger.lib.i(TAG, "logpush key has an invalid JSON: " + logpush, e);
            e.printStackTrace();
        }
        return null;
    }

    static LPMessage parse(Intent intent) {
        if (intent == null) {
            Logger.lib.v(TAG, "parse() intent is null");
            return null;
        }
        return parse(intent.getExtras());
    }

    /**
     * A missing key, or one org.json cannot return as a string, yields defaultValue, which every
     * caller here sets to null.
     */
    private static String getString(JSONObject json, String key, String defaultValue) {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            Logger.lib.d(TAG, "Failed to get " + key + ": " + json);
        }
        return defaultValue;
    }
}
