/*
 * Clears the stored GCM token when InstanceID signals a token refresh, logging the old token
 * before clearing it.
 */
package net.nortavan.logpush;

import com.google.android.gms.iid.InstanceIDListenerService;

public class LPInstanceIDListenerService extends InstanceIDListenerService {
    private static final String TAG = LPInstanceIDListenerService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        TokenStore store = new TokenStore(this);
        Logger.lib.i(TAG, "Token will be cleared. Current token: " + store.loadToken());
        store.clearToken();
    }
}
