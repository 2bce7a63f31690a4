/*
 * Builds and shows the notification for an incoming LPMessage, taking look-and-feel options from
 * the app's manifest meta-data. buildNotification loads ApplicationInfo once and hands it to
 * helpers that choose the icon, title and accent color, and each helper falls back to a default
 * when the info or a key is missing. It also attaches a launch PendingIntent that carries the
 * given extras, and it chooses a big-picture or big-text style depending on whether an image was
 * given. notify then posts the notification under one fixed ID and wakes the screen for a short
 * time.
 */
package net.nortavan.logpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import lombok.NonNull;

class NotificationUtil {

    /**
     * These meta-data keys are read from the app manifest. Icon values may be an Integer resource
     * reference or a String resource name, and the color may be an Integer or a string that
     * Color.parseColor accepts.
     */
    public static final String ICON_KEY = "net.nortavan.logpush.icon";
    public static final String ALPHA_ONLY_ICON_KEY = "net.nortavan.logpush.icon.alphaOnly";
    public static final String ACCENT_COLOR_KEY = "net.nortavan.logpush.accent.color";

    private static final String TAG = NotificationUtil.class.getSimpleName();

    /**
     * Every post uses this same ID, so a new notification replaces the one on screen instead of
     * stacking.
     */
    public static final int NOTIFICATION_ID = 0;
    public static final int DEFAULT_ICON = android.R.drawable.sym_def_app_icon;
    /**
     * Resources.getIdentifier returns 0 when nothing matches, so this code uses 0 to mean "not
     * found" throughout.
     */
    public static final int NO_RESOURCE = 0;
    /**
     * getIcon looks up this resource name in the app package when no alpha-only icon meta-data is
     * set.
     */
    public static final String DEFAULT_ALPHA_ONLY_RESOURCE = "lp_ic_alpha_only";
    /**
     * This is the lookup order, so a mipmap wins over a drawable with the same name.
     */
    public static final String[] ICON_DEF_TYPES = {"mipmap", "drawable"};

    /**
     * Ten seconds, which is how long notify holds the wake lock.
     */
    public static final long DEFAULT_WAKELOCK_DURATION_MILLIS = 10 * 1000L;

    static Notification buildNotification(@NonNull Context context, @NonNull Intent extras, @NonNull LPMessage message, Bitmap image) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();

        ApplicationInfo applicationInfo = null;

        try {
            // The GET_META_DATA flag is needed for metaData to be filled in. If the call fails,
            // applicationInfo stays null and every helper below uses its default.
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.lib.d(TAG, "Can't get ApplicationInfo", e);
        }

        int iconId = getIcon(applicationInfo, context);
        CharSequence title = getTitle(message, packageManager, applicationInfo);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(iconId)
                .setContentTitle(title)
                .setContentText(message.getMessage())
                .setTicker(message.getMessage())
                .setAutoCancel(true)
                .setSound(soundUri);

        // Null means no color was set or the string could not be parsed, and in that case the
        // builder keeps its own default color.
        Integer color = getAccentColor(applicationInfo);
        if (color != null) {
            builder.setColor(color);
        }

        // This is null when the app has no launch activity, and the notification then has no
        // action when tapped.
        PendingIntent intent = createPendingIntent(context, extras);
        if (intent != null) {
            builder.setContentIntent(intent);
        }

        // With no image, the long text is shown expanded. With an image, the image is both the
        // large icon and the big picture, and the message becomes the summary line.
        if (image == null) {
            builder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(message.getMessage())
                    .setBigContentTitle(title));
        } else {
            builder
                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(image)
                            .setSummaryText(message.getMessage()))
                    .setLargeIcon(image);
        }

        return builder.build();
    }

    static void notify(@NonNull Context context, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager != null) {
            try {
                // If posting or taking the wake lock throws, for example a SecurityException when
                // the WAKE_LOCK permission is missing, the exception is logged and not passed on.
                // An exception from notify also means the wake lock is skipped.
                manager.notify(NOTIFICATION_ID, notification);
                wakeLock(context, DEFAULT_WAKELOCK_DURATION_MILLIS);
            } catch (RuntimeException e) {
                Logger.user.e(TAG, e);
            }
        } else {
            Logger.user.w(TAG, "Failed to get NotificationManager");
        }
    }

    /**
     * Choices are made in order and each later one overrides the earlier ones. It starts with the
     * system default icon, then uses the icon from meta-data or else the app's own icon. Next,
     * when both the runtime and the target SDK are Lollipop or newer, it uses the alpha-only
     * meta-data icon or else lp_ic_alpha_only. Such a system draws small icons from their alpha
     * channel only. For example, an app targeting API 21 whose only icon setting is
     * drawable/lp_ic_alpha_only gets that drawable on an API 23 device.
     */
    @SuppressWarnings("deprecation")
    private static int getIcon(ApplicationInfo applicationInfo, @NonNull Context context) {
        int icon;

        if (applicationInfo == null) {
            icon = DEFAULT_ICON;
        } else {
            icon = DEFAULT_ICON;

            Resources resources = context.getResources();
            Bundle metaData = applicationInfo.metaData;

            int resourceId = getResourceIdFromMetaData(metaData, applicationInfo.packageName,
                    resources, ICON_DEF_TYPES, ICON_KEY);

            if (resourceId != NO_RESOURCE) {
                icon = resourceId;
            } else if (applicationInfo.icon != NO_RESOURCE) {
                icon = applicationInfo.icon;
            }

            boolean isRuntimeAfterLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
            boolean isTargetSdkAfterLollipop = applicationInfo.targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP;

            if (isRuntimeAfterLollipop && isTargetSdkAfterLollipop) {
                int alphaOnlyIconResourceId = getResourceIdFromMetaData(metaData,
                        applicationInfo.packageName, resources, ICON_DEF_TYPES, ALPHA_ONLY_ICON_KEY);

                if (alphaOnlyIconResourceId != NO_RESOURCE) {
                    icon = alphaOnlyIconResourceId;
                } else {
                    int defaultAlphaOnlyIcon = findIdentifier(resources, DEFAULT_ALPHA_ONLY_RESOURCE,
                            ICON_DEF_TYPES, applicationInfo.packageName);

                    if (defaultAlphaOnlyIcon != NO_RESOURCE) {
                        icon = defaultAlphaOnlyIcon;
                    }
                }
            }
        }

        return icon;
    }

    private static Integer getAccentColor(ApplicationInfo applicationInfo) {
        Integer color = null;

        if (applicationInfo != null && applicationInfo.metaData != null && applicationInfo.metaData.containsKey(ACCENT_COLOR_KEY)) {
            Object obj = applicationInfo.metaData.get(ACCENT_COLOR_KEY);

            if (obj instanceof Integer) {
                color = (Integer) obj;
            } else if (obj instanceof String) {
                try {
                    color = Color.parseColor((String) obj);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }

        return color;
    }

    private static PendingIntent createPendingIntent(@NonNull Context context, Intent extras) {
        PackageManager packageManager = context.getPackageManager();
        // This is null when the manifest declares no launcher or info activity for the package.
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pendingIntent;

        if (intent == null) {
            pendingIntent = null;

            Logger.user.e(TAG, "getLaunchIntentForPackage(" + context.getPackageName() + ") returns null. "
                    + "Please set a main activity for android.intent.category.INFO "
                    + "or android.intent.category.LAUNCHER in AndroidManifest.xml.");
        } else {
            // The extras of the given Intent are copied onto the launch intent, so the opened
            // activity can read them.
            intent.putExtras(extras);
            // Request code 0 together with FLAG_UPDATE_CURRENT means every notification shares one
            // PendingIntent and its extras are replaced by the newest ones. An older notification
            // tapped later therefore carries the latest extras.
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return pendingIntent;
    }

    /**
     * The title comes from the message's own title if present, otherwise from the app label, and
     * otherwise it is an empty string when neither ApplicationInfo nor a label is available.
     */
    private static CharSequence getTitle(@NonNull LPMessage message, @NonNull PackageManager packageManager, ApplicationInfo applicationInfo) {
        CharSequence title;

        if (message.getTitle() != null) {
            title = message.getTitle();
        } else if (applicationInfo == null) {
            title = "";
        } else {
            title = packageManager.getApplicationLabel(applicationInfo);

            if (title == null) {
                title = "";
            }
        }

        return title;
    }

    /**
     * Tries each type in array order and returns the first nonzero ID. For example, name
     * lp_ic_alpha_only with types {mipmap, drawable} checks mipmap/lp_ic_alpha_only before
     * drawable/lp_ic_alpha_only and returns 0 when neither exists.
     */
    private static int findIdentifier(@NonNull Resources resources, @NonNull String name, @NonNull String[] defTypes, @NonNull String defPackage) {
        int identifier;

        for (String defType : defTypes) {
            identifier = resources.getIdentifier(name, defType, defPackage);

            if (identifier != NO_RESOURCE) {
                return identifier;
            }
        }

        return NO_RESOURCE;
    }

    /**
     * Extract Resource ID from Application\'s meta-data. Meta-data value can be one of following;
     * <ul>
     *   <li>{@code String} Resource Name (ex. resource_name)</li>
     *   <li>{@code Integer} Resource ID (ex. @drawable/resource_name)</li>
     * </ul>
     *
     * <p>If fail to get Resource ID, default value {@code 0} is returned.
     *
     * <p>When meta-data's value is defined using {@code @drawable/...} which directs {@code Integer}, into
     * Application's {@code AndroidMainfest.xml}, the package name that {@code @drawable/...} belongs to is the package name of this application.
     * Therefore, it always uses {@code packageName} that is given to this method.
     *
     * <p>If the meta-data value is {@code String}, it is resource names defined by the developer in his
     * resource directories, so it is not necessary to pass the package name that it belongs to.
     * But as default behavior, the same package name as {@code @drawable/...} is used.
     */
    private static int getResourceIdFromMetaData(Bundle metaData, @NonNull String packageName, @NonNull Resources resources,
                                                 @NonNull String[] defTypes, @NonNull String metaDataKey) {
        int id = NO_RESOURCE;
        // An app with no meta-data entries has a null Bundle here.
        if (metaData == null) {
            return id;
        }
        Object obj = metaData.get(metaDataKey);

        // An Integer is a reference that is already resolved, so it is used directly. Any type
        // other than Integer or String leaves 0.
        if (obj instanceof Integer) {
            id = (int) obj;
        } else if (obj instanceof String) {
            String resourceName = (String) obj;
            id = findIdentifier(resources, resourceName, defTypes, packageName);
        }

        return id;
    }

    /**
     * FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on. The timed acquire releases
     * the lock by itself after duration milliseconds, so no reference is kept for a later release.
     * The app must hold the WAKE_LOCK permission.
     */
    static void wakeLock(@NonNull Context context, Long duration) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (pm != null) {
            @SuppressWarnings("deprecation")
            PowerManager.WakeLock wl = pm.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG
            );

            wl.acquire(duration);
        }
    }
}
