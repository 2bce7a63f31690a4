/*
 * Immutable configuration passed to tasks and TokenStore, with Lombok generating getters, equals,
 * hashCode, toString and an all-arguments constructor.
 */
package net.nortavan.logpush;

import android.content.Context;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NonNull;

@Data
@AllArgsConstructor
final class Settings {
    public static final String DEFAULT_BASE_URL = "https://push-api.example";

    @NonNull
    private final Context context;
    @NonNull
    private final String baseUrl;
    @NonNull
    private final String applicationId;
    @NonNull
    private final String secretKey;
    @NonNull
    private final String senderId;
    @NonNull
    private final LPEnvironment environment;
    private final OnGetTokenListener onGetTokenListener;
    private final OnErrorTokenListener onErrorTokenListener;

    Settings(LogPushParams params) {
        // Stores the activity's application context and falls back to DEFAULT_BASE_URL only when
        // the base URL is null.
        this(params.getActivity().getApplicationContext(),
                params.getBaseUrl() == null ? DEFAULT_BASE_URL : params.getBaseUrl(),
                params.getApplicationId(),
                params.getSecretKey(),
                params.getSenderId(),
                params.getEnvironment(),
                params.getOnGetTokenListener(),
                params.getOnErrorTokenListener());
    }
}
