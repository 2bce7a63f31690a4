/*
 * Unity player activity that passes its lifecycle callbacks to STApi and, in onCreate, sets up
 * LogPush from the app's manifest meta-data. The LogPush callbacks for custom fields, device
 * tokens and token errors are relayed through UnitySendMessage to a Unity object named "LogPush".
 * Static methods let Unity code set and delete tags and read the token, each through
 * LogPushManager.getLogPush(). The static debugMode flag is read in onCreate and controls the
 * debug logging in both the instance and the static methods.
 */
package net.belnelio.logpushlib;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sthh.utils.STApi;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.Date;

import net.nortavan.logpush.CustomFieldHandler;
import net.nortavan.logpush.LPEnvironment;
import net.nortavan.logpush.LogPushManager;
import net.nortavan.logpush.LogPushParams;
import net.nortavan.logpush.OnErrorTokenListener;
import net.nortavan.logpush.OnGetTokenListener;

import org.json.JSONObject;

public class UnityActivity extends UnityPlayerNativeActivity {
    /**
     * This field is static so the static Unity entry points can read it. It stays false until
     * onCreate reads the meta-data, so calls made earlier log nothing.
     */
    private static boolean debugMode = false;

    @Override
    protected void onResume() {
        STApi.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        STApi.onPause(this);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        STApi.onCreate(this);
        ApplicationInfo info = null;
        try {
            // Without GET_META_DATA, info.metaData would not be filled and the reads below would
            // fail.
            info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("logpush", "exeption", e);
        }
        // Without meta-data, or when the lookup above threw, nothing can be configured.
        if (info == null || info.metaData == null) {
            Log.e("logpush", "[LOGPUSH] appId or secretKey or senderId are null");
            return;
        }
        // getBoolean returns false for an absent key, so debug logging is off unless the flag is
        // set.
        debugMode = info.metaData.getBoolean("net.belnelio.logpush.debug");
        String appId = info.metaData.getString("net.belnelio.logpush.appId");
        String secretKey = info.metaData.getString("net.belnelio.logpush.secretKey");
        // Unlike the other keys, this one has no package prefix.
        String senderId = info.metaData.getString("senderId");
        if (debugMode) {
            Log.d("logpush", "[LOGPUSH] LogPush onCreate");
        }
        // All three values must be present, or LogPush is never initialized.
        if (appId != null && secretKey != null && senderId != null) {
            // Strip the "id:" prefix from the meta-data values
            appId = appId.replace("id:", "");
            // replace removes every "id:" occurrence, not just a leading one; for example,
            // "id:12345" becomes "12345". secretKey is passed on as read.
            senderId = senderId.replace("id:", "");
            if (debugMode) {
                Log.d("logpush", "[LOGPUSH] appId : " + appId);
                // Only a mask is logged, never the secret itself.
                Log.d("logpush", "[LOGPUSH] secretKey : ****");
                Log.d("logpush", "[LOGPUSH] senderId : " + senderId);
            }
            // baseUrl is not one of the three checked values and is passed on as read, possibly
            // null. Debug mode selects the Development environment, otherwise Production.
            LogPushParams params = LogPushParams.builder().activity(this).baseUrl(info.metaData.getString("net.belnelio.logpush.baseUrl")).applicationId(appId).secretKey(secretKey).senderId(senderId).environment(debugMode ? LPEnvironment.Development : LPEnvironment.Production).customFieldHandler(new CustomFieldHandler() {
                @Override
                public void handleCustomField(@NonNull JSONObject customField) {
                    if (debugMode) {
                        Log.d("logpush", "[LOGPUSH] customField: " + customField);
                    }
                    // Unity receives the field as its JSON text, delivered to ReceiveCustomField
                    // on the LogPush object.
                    UnityPlayer.UnitySendMessage("LogPush", "ReceiveCustomField", customField.toString());
                }
            }).onGetTokenListener(new OnGetTokenListener() {
                @Override
                public void onGetToken(String token) {
                    if (debugMode) {
                        Log.d("logpush", "[LOGPUSH] deviceToken: " + token);
                    }
                    // Each token delivered by LogPush is forwarded to Unity as it arrives.
                    UnityPlayer.UnitySendMessage("LogPush", "ReceiveDeviceToken", token);
                }
            }).onErrorTokenListener(new OnErrorTokenListener() {
                @Override
                public void onErrorToken(String error) {
                    if (debugMode) {
                        Log.d("logpush", "[LOGPUSH] onErrorToken: " + error);
                    }
                    UnityPlayer.UnitySendMessage("LogPush", "DeviceTokenError", error);
                }
            }).build();
            // setDeviceTags is called on the instance that initialize returns. The return keeps
            // the error log below for the failure path only.
            LogPushManager.initialize(params).setDeviceTags();
            return;
        }
        // This is reached only when appId, secretKey or senderId is missing.
        Log.e("logpush", "[LOGPUSH] appId or secretKey or senderId are null");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (debugMode) {
            Log.d("logpush", "[LOGPUSH] We called onNewIntent");
            // Extras are dumped only in debug mode. A null bundle is handled inside
            // DebugShowBundle.
            DebugShowBundle(intent.getExtras());
        }
        // When the meta-data was incomplete, LogPushManager's in-memory instance takes the call.
        LogPushManager.getLogPush().onNewIntent(intent);
    }

    /**
     * Called from Unity through a static entry point; before initialization the tags wait in
     * LogPushManager's in-memory instance.
     */
    public static void SetTag(String key, String value) {
        if (debugMode) {
            Log.d("logpush", "[LOGPUSH] SetTag key : " + key + " value : " + value);
        }
        LogPushManager.getLogPush().setTag(key, value);
    }

    public static void SetTagWithCurrentTime(String key) {
        if (debugMode) {
            Log.d("logpush", "[LOGPUSH] SetTagWithCurrentTime key : " + key);
        }
        LogPushManager.getLogPush().setTagWithCurrentTime(key);
    }

    public static void SetTagWithDate(String key, double secondsSince1970) {
        // Seconds are scaled to milliseconds before the cast, so fractions survive to millisecond
        // precision; for example, 1.5 becomes 1500 ms after the epoch. The cast truncates any
        // finer part.
        Date date = new Date((long) (secondsSince1970 * 1000));
        if (debugMode) {
            Log.d("logpush", "[LOGPUSH] SetTagWithDate key : " + key + " date : " + date);
        }
        LogPushManager.getLogPush().setTag(key, date);
    }

    public static void DeleteTag(String key) {
        if (debugMode) {
            Log.d("logpush", "[LOGPUSH] DeleteTag key : " + key);
        }
        LogPushManager.getLogPush().deleteTag(key);
    }

    public static String GetToken() {
        // Returns whatever token the LogPush instance currently holds, giving Unity a pull
        // alternative to ReceiveDeviceToken.
        return LogPushManager.getLogPush().getToken();
    }

    private void DebugShowBundle(Bundle bundle) {
        if (bundle == null) {
            Log.d("logpush", "[LOGPUSH] Bundle is null");
            return;
        }
        Log.d("logpush", "[LOGPUSH] Bundle log");
        // Each value is fetched untyped and logged through its string form.
        for (String key : bundle.keySet()) {
            Log.d("logpush", "> " + key + " = " + bundle.get(key));
        }
    }
}
