/*
 * Builds the JSON body for an error report, made of the given message plus OS version, device name
 * and memory figures, and supplies a fixed endpoint URL.
 */
package net.nortavan.logpush;

import android.os.Debug;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

final class SendErrorTask extends PostJsonTask {
    private static final String TAG = SendErrorTask.class.getSimpleName();
    public static final String ERROR_URL = "https://api.push-service.example/error";

    private final String error;

    SendErrorTask(String error)
    {
        this.error = error;
    }

    @Override
    protected JSONObject genJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("error", error);
        json.put("os", "Android");
        json.put("osVersion", DeviceInfo.getOsVersion());
        json.put("name", DeviceInfo.getDeviceName());

        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        // Values come from Debug.MemoryInfo in kilobytes: totalMemory carries total PSS,
        // usedMemory total private dirty and maxMemory total shared dirty.
        json.put("totalMemory", memoryInfo.getTotalPss());
        json.put("usedMemory", memoryInfo.getTotalPrivateDirty());
        json.put("maxMemory", memoryInfo.getTotalSharedDirty());

        return json;
    }

    @Override
    protected URL getUrl()
            throws MalformedURLException {
        return new URL(ERROR_URL);
    }

    @Override
    public String getName() {
        return TAG;
    }
}
