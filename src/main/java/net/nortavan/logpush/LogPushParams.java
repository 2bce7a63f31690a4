/*
 * Immutable initialization settings built with Lombok's builder; only the fields marked @NonNull
 * are required.
 */
package net.nortavan.logpush;

import android.app.Activity;

import lombok.Builder;
import lombok.NonNull;
import lombok.Value;

/**
 * LogPush初期化に必要なパラメータ。
 */
@Value
@Builder
public class LogPushParams {
    /**
     * Lombok makes build() throw if any of these five is null.
     */
    @NonNull private final Activity activity;
    @NonNull private final String applicationId;
    @NonNull private final String secretKey;
    @NonNull private final String senderId;
    @NonNull private final LPEnvironment environment;
    /**
     * Device tags are set unless the builder turns this off; LogPushManager reads it through
     * isSetDeviceTag().
     */
    @Builder.Default
    private final boolean setDeviceTag = true;

    /**
     * No null check on the fields from here down, so each may be absent.
     */
    private final String baseUrl;

    /** プッシュ通知の経由でやってきたカスタムデータを処理するインターフェイス */
    private final CustomFieldHandler customFieldHandler;
    private final OnGetTokenListener onGetTokenListener;
    private final OnErrorTokenListener onErrorTokenListener;
}
