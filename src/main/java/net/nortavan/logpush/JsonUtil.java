/*
 * Adds the application id, secret key, environment and platform fields to an outgoing JSON object
 * in place, returning that same object.
 */
package net.nortavan.logpush;

import lombok.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonUtil {
    private static final String TAG = JsonUtil.class.getSimpleName();

    private JsonUtil() {
    }

    static JSONObject append(@NonNull JSONObject json, @NonNull Settings settings) throws JSONException {
        if (json == null) {
            throw new NullPointerException("json");
        }
        if (settings == null) {
            throw new NullPointerException("settings");
        }

        // The environment is converted before any put, so an unexpected value throws while json is
        // still unchanged.
        String environment = getEnvironmentString(settings.getEnvironment());
        json.put("applicationId", settings.getApplicationId());
        json.put("secretKey", settings.getSecretKey());
        json.put("environment", environment);
        json.put("platform", "Android");
        return json;
    }

    /**
     * Maps the two known environments to lowercase strings; any other constant throws
     * JSONException, and a null environment throws NullPointerException from the switch.
     */
    private static String getEnvironmentString(LPEnvironment environment) throws JSONException {
        String s;
        switch (environment) {
            case Development: {
                s = "development";
                break;
            }
            case Production: {
                s = "production";
                break;
            }
            default: {
                throw new JSONException("Unexpected environment: " + environment);
            }
        }
        return s;
    }
}
