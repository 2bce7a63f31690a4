package net.nortavan.logpush;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import lombok.NonNull;

/**
 * Retryable task that yields a GCM registration token. A token already stored for these settings
 * is reused. Otherwise a new one is requested from InstanceID for the configured sender id, and a
 * SendTokenTask is queued on the handler to deliver it. An IOException becomes a
 * RetryableException so the base task can try again. The optional callbacks receive the token on
 * success or the last error on giving up.
 */
final class GetTokenTask extends RetryableTask<String> {
    private static final String TAG = GetTokenTask.class.getSimpleName();

    private final Settings settings;
    private final Function1<String, Void> onFinishedFunc;
    private final Function1<Throwable, Void> onGiveUpFunc;

    /**
     * Only settings is required; either callback may be null, in which case that outcome is simply
     * not reported.
     */
    GetTokenTask(@NonNull Settings settings, Function1<String, Void> onFinishedFunc, Function1<Throwable, Void> onGiveUpFunc) {
        if (settings == null) {
            throw new NullPointerException("settings");
        }
        this.settings = settings;
        this.onFinishedFunc = onFinishedFunc;
        this.onGiveUpFunc = onGiveUpFunc;
    }

    GetTokenTask(@NonNull Settings settings) {
        this(settings, null, null);
    }

    private static String getGCMToken(Context context, String senderId) throws IOException {
        Logger.lib.v(TAG, "Start getToken()");
        String scope = GoogleCloudMessaging.INSTANCE_ID_SCOPE;
        InstanceID instanceID = InstanceID.getInstance(context);
        // getToken can throw IOException, which attempt turns into a retry.
        String token = instanceID.getToken(senderId, scope);
        Logger.lib.d(TAG, "Got token from InstanceID: " + token);
        return token;
    }

    @Override
    public String attempt(RichHandler handler) throws TaskException {
        try {
            Context context = settings.getContext();
            String senderId = settings.getSenderId();
            TokenStore tokenStore = new TokenStore(context);
            String token;
            // When a stored token exists, no SendTokenTask is queued, since that path returns the
            // loaded token directly.
            if (tokenStore.existsToken(settings)) {
                Logger.lib.v(TAG, "Token for " + settings + " is found. Skipped to try to ask GCM.");
                token = tokenStore.loadToken();
            } else {
                token = getGCMToken(context, senderId);
                SendTokenTask sendToken = new SendTokenTask(tokenStore, settings, token);
                // The send is queued as its own retryable task on the same handler, and the token
                // is returned without waiting for it.
                handler.postRetryableTask(sendToken);
            }
            return token;
        } catch (IOException e) {
            Logger.lib.i(TAG, "Failed to getToken()", e);
            // Only IOException is wrapped for retry; a runtime exception from this block is not
            // caught here.
            throw new RetryableException(e);
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    void onGiveUp(Throwable lastThrowable) {
        if (onGiveUpFunc != null) {
            onGiveUpFunc.apply(lastThrowable);
        }
    }

    @Override
    void onFinished(String result) {
        if (onFinishedFunc != null) {
            onFinishedFunc.apply(result);
        }
    }
}
