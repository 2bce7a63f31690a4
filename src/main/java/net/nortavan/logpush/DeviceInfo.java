package net.nortavan.logpush;

import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

/**
 * What the device tells of itself: its locale, time zone, model and Android version.
 */
final class DeviceInfo {
    private DeviceInfo() {
    }

    static String getOsLanguage() {
        // The language code alone, such as "en", without the country.
        return Locale.getDefault().getLanguage();
    }

    static String getOsTimeZone() {
        // A zone ID such as "Asia/Tokyo", not an offset.
        return TimeZone.getDefault().getID();
    }

    static String getDeviceName() {
        return Build.MODEL;
    }

    static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
