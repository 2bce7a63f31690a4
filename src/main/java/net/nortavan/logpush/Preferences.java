/*
 * A thin typed wrapper over one private SharedPreferences file named by NAME, which holds the
 * SDK's saved values under the listed keys. Every write uses apply(), so the in-memory value
 * changes at once and the disk write happens asynchronously. Enums are stored as their name()
 * string.
 */
package net.nortavan.logpush;

import android.content.Context;
import android.content.SharedPreferences;

final class Preferences {

    public static final String NAME = "LogPushSDK";
    public static final String TOKEN_KEY = "token";
    public static final String TOKEN_SAVED_AT = "tokenSavedAt";
    public static final String FEATURE_LAST_SENT_KEY = "featureLastSent";
    public static final String ENVIRONMENT_ID_KEY = "environment";
    public static final String SENDER_ID_KEY = "senderId";
    public static final String APPLICATION_ID_KEY = "applicationId";
    public static final String APP_LAST_MODIFIED = "appLastModified";

    private static final String TAG = Preferences.class.getSimpleName();

    private final SharedPreferences pref;

    Preferences(Context context) {
        pref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    String getString(String key) {
        // Returns null when the key is absent.
        return pref.getString(key, null);
    }

    void putString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    long getLong(String key, long def) {
        return pref.getLong(key, def);
    }

    void putLong(String key, long value) {
        pref.edit().putLong(key, value).apply();
    }

    void remove(String key) {
        pref.edit().remove(key).apply();
    }

    <T extends Enum<T>> void putEnum(String key, T value) {
        // Storing name() rather than the ordinal keeps saved values valid if the constants are
        // reordered. A null value throws here.
        putString(key, value.name());
    }

    <T extends Enum<T>> T getEnum(String key, Class<T> enumType) {
        T value = null;

        String name = getString(key);

        if (name != null) {
            try {
                // If the stored name matches no constant, valueOf throws IllegalArgumentException.
                // The exception is logged and null is returned, the same as for a missing key.
                value = Enum.valueOf(enumType, name);
            } catch (RuntimeException e) {
                Logger.lib.e(TAG, e);
            }
        }

        return value;
    }


}
