/*
 * Builds a device profile for the /device/feature endpoint under settings.getBaseUrl(), gated by a
 * one-day interval. genJson returns null when the last recorded send is under a day old, when
 * Google Play services is unavailable, or when the user limits ad tracking; otherwise it combines
 * the Settings fields, the stored token and a data object with the advertising ID and app and OS
 * details. onSuccess stores the current time, and it is the only place here that writes
 * FEATURE_LAST_SENT_KEY.
 */
package net.nortavan.logpush;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

class SendFeatureTask extends PostJsonTask{
    private static final String TAG = SendFeatureTask.class.getSimpleName();
    private static final long INTERVAL = TimeUnit.DAYS.toMillis(1);

    private Settings settings;

    SendFeatureTask(@NonNull Settings settings)
    {
        this.settings = settings;
    }

    private boolean isTimeToSend() {
        long now = System.currentTimeMillis();
        long previousSent = new Preferences(settings.getContext()).getLong(Preferences.FEATURE_LAST_SENT_KEY, 0);
        // Strictly greater: with INTERVAL = 86400000 ms, a send recorded at time t allows the next
        // one only once now exceeds t + 86400000; the default 0 for a missing key makes the first
        // check pass.
        boolean ret = now - previousSent > INTERVAL;
        Logger.lib.v(TAG, "previousSent: " + previousSent + ", now: " + now + ", isTimeToSend: " + ret);
        return ret;
    }

    @Override
    protected JSONObject genJson() throws JSONException {
        if (!isTimeToSend()) {
            Logger.lib.d(TAG, "Not time to send");
            return null;
        }

        Context context = settings.getContext();

        TokenStore tokenStore = new TokenStore(context);
        String token = tokenStore.loadToken();
        if (token == null) {
            // A missing token aborts genJson with a RuntimeException instead of building a body
            // without it.
            throw new RuntimeException("Token is null");
        }

        final AdvertisingIdClient.Info adInfo;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException | GooglePlayServicesRepairableException e) {
            throw new RuntimeException(e);
        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play開発者サービスが利用できない場合は送信しない
            return null;
        }

        if (adInfo.isLimitAdTrackingEnabled()) {
            Logger.lib.i(TAG, "AdTracking is limited. abort Sending device tags.");
            return null;
        }

        String appName = null;
        int stringsId = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
        // app_name is resolved by name in the running package's resources; getIdentifier returns 0
        // when it is absent, leaving appName null, and org.json's put with a null value drops the
        // appName key.
        if (stringsId != 0) appName = context.getResources().getString(stringsId);

        JSONObject json = new JSONObject();
        JsonUtil.append(json, settings);
        json.put("token", token);

        JSONObject data = new JSONObject();
        data.put("advertisingId", adInfo.getId());
        data.put("collectedAt", System.currentTimeMillis());
        data.put("appName", appName);
        data.put("appId", context.getPackageName());
        data.put("osLanguage", DeviceInfo.getOsLanguage());
        data.put("osTimezone", DeviceInfo.getOsTimeZone());
        data.put("osVersion", DeviceInfo.getOsVersion());
        data.put("deviceName", DeviceInfo.getDeviceName());
        json.put("data", data);

        return json;
    }

    @Override
    protected void onSuccess(RichHandler handler, HttpResponse response)
    {
        long now = System.currentTimeMillis();
        new Preferences(settings.getContext()).putLong(Preferences.FEATURE_LAST_SENT_KEY, now);
    }

    @Override
    protected URL getUrl()
            throws MalformedURLException
    {
        return new URL(settings.getBaseUrl() + "/device/feature");
    }

    @Override
    public String getName() {
        return TAG;
    }
}
