/*
 * Persists the registered push token, and the context it was obtained under, in Preferences, and
 * decides whether that stored token can be reused. saveTokenWithSettings records the application's
 * last-modified time, the save time, application id, environment and sender id alongside the
 * token; existsToken compares each against the current settings and clock. Every key is written
 * and read through the one Preferences instance built from the given context.
 */
package net.nortavan.logpush;

import android.content.Context;

import lombok.NonNull;

@SuppressWarnings("WeakerAccess")
final class TokenStore {
    private static final String TAG = TokenStore.class.getSimpleName();
    private final Preferences pref;
    /**
     * One day in milliseconds, 86,400 seconds times 1000; a token saved at time t counts as stale
     * from t plus this value on.
     */
    public static final long TOKEN_INVALIDATION_MILLIS = 86400_000; //24h

    TokenStore(Context context) {
        this.pref = new Preferences(context);
    }

    public void saveToken(String token) {
        pref.putString(Preferences.TOKEN_KEY, token);
        Logger.lib.i(TAG, "token saved");
    }

    public String loadToken() {
        return pref.getString(Preferences.TOKEN_KEY);
    }

    public void clearToken() {
        pref.remove(Preferences.TOKEN_KEY);
    }

    public void saveSenderId(String senderId) {
        pref.putString(Preferences.SENDER_ID_KEY, senderId);
        Logger.lib.i(TAG, "senderId saved: " + senderId);
    }

    public String loadSenderId() {
        return pref.getString(Preferences.SENDER_ID_KEY);
    }

    public void saveApplicationId(String applicationId) {
        pref.putString(Preferences.APPLICATION_ID_KEY, applicationId);
    }

    public String loadApplicationId() {
        return pref.getString(Preferences.APPLICATION_ID_KEY);
    }

    public void saveAppLastModified(long lastModified) {
        pref.putLong(Preferences.APP_LAST_MODIFIED, lastModified);
    }

    public long loadAppLastModified() {
        return pref.getLong(Preferences.APP_LAST_MODIFIED, -1);
    }

    public void saveTokenSavedAt(long millis) {
        pref.putLong(Preferences.TOKEN_SAVED_AT, millis);
    }

    public long loadTokenSavedAt() {
        // Returns -1 when never saved, so the expiry check in existsToken compares the clock
        // against 86,399,999 and fails for any current time.
        return pref.getLong(Preferences.TOKEN_SAVED_AT, -1);
    }

    public void saveEnvironment(LPEnvironment environment) {
        pref.putEnum(Preferences.ENVIRONMENT_ID_KEY, environment);
    }

    public LPEnvironment loadEnvironment() {
        return pref.getEnum(Preferences.ENVIRONMENT_ID_KEY, LPEnvironment.class);
    }

    public void saveTokenWithSettings(@NonNull String token, @NonNull Settings settings) {
        if (token == null) throw new NullPointerException("token");
        if (settings == null) throw new NullPointerException("settings");

        // The token is written last, after all the values existsToken compares against it.
        long lastModified = ApplicationInfoUtil.getLastModified(settings.getContext().getApplicationInfo());
        saveAppLastModified(lastModified);
        saveTokenSavedAt(System.currentTimeMillis());
        saveApplicationId(settings.getApplicationId());
        saveEnvironment(settings.getEnvironment());
        saveSenderId(settings.getSenderId());
        saveToken(token);
    }

    //token is invalid?
    // 1. application is updated with same applicationId and environment
    // 2. token is past 24h from last save
    public boolean existsToken(@NonNull Settings settings) {
        if (settings == null) throw new NullPointerException("settings");

        //return false if there is no saved token with same applicationId and environment
        long lastModified = ApplicationInfoUtil.getLastModified(settings.getContext().getApplicationInfo());
        // All six conditions must hold. For example, a token saved at 1,000,000 ms stays valid
        // while the clock reads below 87,400,000 ms, and an app update that changes the
        // last-modified time invalidates it at once even within that window. A missing stored id,
        // environment or sender id compares unequal, since equals on null yields false.
        return lastModified == loadAppLastModified()
                && System.currentTimeMillis() < loadTokenSavedAt() + TOKEN_INVALIDATION_MILLIS
                && settings.getApplicationId().equals(loadApplicationId())
                && settings.getEnvironment().equals(loadEnvironment())
                && settings.getSenderId().equals(loadSenderId())
                && loadToken() != null;
    }
}
