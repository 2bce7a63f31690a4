/*
 * Registers the device token by posting it with the settings fields to the base URL's /device
 * path. Only after a successful response is the token persisted with its settings in TokenStore,
 * and a SendTagTask is then posted so queued tag changes are sent under that token.
 */
package net.nortavan.logpush;

import java.net.MalformedURLException;
import java.net.URL;

import lombok.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

final class SendTokenTask extends PostJsonTask {
    private static final String TAG = SendTokenTask.class.getSimpleName();
    private final TokenStore store;
    private final Settings settings;
    private final String token;

    /**
     * Null arguments throw NullPointerException naming the parameter before any field is set.
     */
    SendTokenTask(@NonNull TokenStore store, @NonNull Settings settings, @NonNull String token) throws MalformedURLException {
        if (store == null) throw new NullPointerException("store");
        if (settings == null) throw new NullPointerException("settings");
        if (token == null) throw new NullPointerException("token");
        this.store = store;
        this.settings = settings;
        this.token = token;
    }

    @Override
    protected JSONObject genJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonUtil.append(json, settings);
        json.put("token", token);
        return json;
    }

    @Override
    protected URL getUrl() throws MalformedURLException {
        return new URL(settings.getBaseUrl() + "/device");
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    protected void onSuccess(RichHandler handler, HttpResponse response) {
        // Saving comes before posting the tag task, which gets its own LPDbAdapter built from the
        // settings' context.
        store.saveTokenWithSettings(token, settings);

        SendTagTask task = new SendTagTask(settings, token, new LPDbAdapter(settings.getContext()));
        handler.postRetryableTask(task);
    }
}
