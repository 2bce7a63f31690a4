/*
 * Fans one broadcast out to several receivers named in this component's own manifest metadata. On
 * each onReceive it reads a comma-separated class list under RECEIVERS_KEY, creates a fresh
 * instance of each class through its no-argument constructor, and calls them in list order with
 * the same context and intent. Nothing is cached between broadcasts, and a failing entry is logged
 * without stopping the rest.
 */
package net.nortavan.logpush;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * お知らせを受け取った時に、メタデータに登録された各種Receiverに通知するReceiver
 */
public class ReceiverHub extends BroadcastReceiver {
    private final static String TAG = ReceiverHub.class.getSimpleName();

    public static final String RECEIVERS_KEY = "net.nortavan.logpush.ReceiverHub.RECEIVERS";

    @NonNull
    private static List<BroadcastReceiver> getBroadcastReceivers(String receiverStrings) {
        List<BroadcastReceiver> receivers = new ArrayList<>();
        if (receiverStrings != null) {
            // Example: " com.a.First ,com.b.Second" yields two receivers after trimming; blank
            // entries such as the middle of "a,,b" are skipped, and a missing key gives an empty
            // list, not null.
            for (String s : receiverStrings.split(",")) {
                BroadcastReceiver receiver = instantiateReceiver(s);
                if (receiver != null) {
                    receivers.add(receiver);
                }
            }
        }
        return receivers;
    }

    private static BroadcastReceiver instantiateReceiver(String s) {
        String trimmed = s.trim();
        final BroadcastReceiver receiver;

        if (trimmed.length() > 0) {
            try {
                // Any failure, including an unknown class, no usable no-argument constructor or a
                // class that is not a BroadcastReceiver (ClassCastException), is logged and yields
                // null, so the entry is dropped.
                receiver = (BroadcastReceiver) Class.forName(trimmed).newInstance();
            } catch (Exception e) {
                Logger.user.e(TAG, e);
                return null;
            }
        } else {
            return null;
        }

        return receiver;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, getClass());
        final ActivityInfo activityInfo;

        try {
            activityInfo = pm.getReceiverInfo(componentName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.user.e(TAG, e);
            return;
        }

        String receivers = null;
        if (activityInfo.metaData != null) {
            receivers = activityInfo.metaData.getString(RECEIVERS_KEY);
        }

        List<BroadcastReceiver> receiverList = getBroadcastReceivers(receivers);

        for (BroadcastReceiver r : receiverList) {
            try {
                r.onReceive(context, intent);
            } catch (RuntimeException e) {
                Logger.user.e(TAG, e);
            }
        }
    }
}
