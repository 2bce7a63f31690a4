/*
 * Posts a JSON body to the base URL's /device/open path carrying the settings fields appended by
 * JsonUtil, the device token and the push token. The overridden hooks supply the body, URL and log
 * name to PostJsonTask.
 */
package net.nortavan.logpush;

import android.support.annotation.NonNull;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class SendOpenTask extends PostJsonTask {
    private static final String TAG = SendOpenTask.class.getSimpleName();
    private final Settings settings;
    private final String token;
    private final String pushToken;

    SendOpenTask(@NonNull Settings settings, @NonNull String token, @NonNull String pushToken) {
        this.settings = settings;
        this.token = token;
        this.pushToken = pushToken;
    }

    @Override
    protected JSONObject genJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.append(json, settings);
        json.put("token", token);
        json.put("pushToken", pushToken);
        return json;
    }

    @Override
    protected URL getUrl() throws MalformedURLException {
        return new URL(settings.getBaseUrl() + "/device/open");
    }

    @Override
    public String getName() {
        return TAG;
    }

}
