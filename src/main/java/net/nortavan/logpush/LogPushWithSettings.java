/*
 * Configured LogPush that does its work on a dedicated worker thread. start() launches that
 * thread, schedules a repeating flush and a delayed SendFeatureTask, and reuses a stored token or
 * fetches one. Tag sets and deletes post tasks that persist them through LPDbAdapter. flush posts
 * a SendTagTask carrying the stored token. Push messages from intents report an open, pass custom
 * data to the app and open a launch URL. Listener callbacks run on the main thread. handler is
 * null until start(), so start() must come before any tag, flush or message call.
 */
package net.nortavan.logpush;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

final class LogPushWithSettings extends LogPushBase {
    public static final long FLUSH_INTERVAL = TimeUnit.MINUTES.toMillis(1);
    public static final long FLUSH_INITIAL_DELAY = TimeUnit.SECONDS.toMillis(3);
    /**
     * 3 s plus 7 s gives a delay of 10 s.
     */
    public static final long SEND_FEATURE_DELAY = FLUSH_INITIAL_DELAY + TimeUnit.SECONDS.toMillis(7);

    private static final String TAG = LogPushWithSettings.class.getSimpleName();
    private final Settings settings;
    private final HandlerThread handlerThread;
    private final LPDbAdapter dbAdapter;
    private final TokenStore tokenStore;
    private final Handler mainHandler;
    private RichHandler handler;
    private CustomFieldHandler customFieldHandler;

    LogPushWithSettings(Settings settings) {
        this.settings = settings;
        handlerThread = new HandlerThread("LogPush-Worker", 1);
        dbAdapter = new LPDbAdapter(settings.getContext());
        tokenStore = new TokenStore(settings.getContext());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    void start() {
        handlerThread.start();
        handler = new RichHandler(handlerThread.getLooper());

        // The repeating job just calls flush, which posts its own SendTagTask to the same worker.
        handler.postPeriodically(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        }, FLUSH_INTERVAL, FLUSH_INITIAL_DELAY);

        handler.postRetryableTask(
                new SendFeatureTask(settings),
                SEND_FEATURE_DELAY);

        // When a token is already stored, the app's listener is still told about it, posted to the
        // main thread.
        if (tokenStore.existsToken(settings)) {
            // すでにtokenを取得済みの場合
            runOnGetTokenListener(tokenStore.loadToken());
        } else { // No token, need to get a token
            Logger.lib.d(TAG, "No token found. Starting GetTokenTask.");
            handler.postRetryableTask(
                new GetTokenTask(
                    settings,
                    new Function1<String, Void>() {
                        @Override
                        public Void apply(final String token) {
                            runOnGetTokenListener(token);
                            return null;
                        }
                    },
                    new Function1<Throwable, Void>() {
                        @Override
                        public Void apply(final Throwable e) {
                            runOnErrorTokenListener(e);
                            return null;
                        }
                    })
            );
        }
    }

    // token取得失敗時にmain threadの中でuser codeが実装されたonErrorTokenを呼び出す
    private void runOnErrorTokenListener(final Throwable e) {
        // User callbacks run on the main looper; a RuntimeException they throw is logged rather
        // than propagated.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnErrorTokenListener l = settings.getOnErrorTokenListener();
                if (l != null) {
                    try {
                        // A throwable with no message yields the text "null" after the colon.
                        l.onErrorToken("Failed to get device token: " + e.getMessage());
                    } catch (RuntimeException e2) {
                        Logger.user.e(TAG, "Failed to call onErrorToken()", e2);
                    }
                }
            }
        });
    }

    // token取得時の処理をmain threadの中でuser codeが実装されたonGetTokenを呼び出す
    private void runOnGetTokenListener(final String token) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGetTokenListener l = settings.getOnGetTokenListener();
                if (l != null) {
                    try {
                        l.onGetToken(token);
                    } catch (RuntimeException e2) {
                        Logger.user.e(TAG, "Failed to call onGetToken()", e2);
                    }
                }
            }
        });
    }

    /**
     * Quitting stops the worker looper, so tasks posted afterwards are not run.
     */
    void stop() {
        handlerThread.quit();
    }

    public void setCustomFieldHandler(CustomFieldHandler customFieldHandler) {
        // May be null, in which case handleMessage skips custom fields.
        this.customFieldHandler = customFieldHandler;
    }

    // messageが届いた時に呼び出される。pushTokenが入っていれば開封を送信する
    synchronized void handleMessage(LPMessage message) {
        final String token = tokenStore.loadToken();
        final String pushToken = message.getPushToken();
        // No open is reported without a stored token or a push token, but the custom field and
        // launch URL below are still handled.
        if (token == null) {
            Logger.lib.w(TAG, "LPMessage comes before storing token: " + message);
        } else if (pushToken == null) {
            Logger.lib.w(TAG, "pushToken doesn't exist");
        } else {
            // pushTokenが入っていれば開封を通知する
            final SendOpenTask task = new SendOpenTask(settings, token, pushToken);
            handler.postRetryableTask(task);
        }
        //アプリ用のカスタム項目の受け取り
        final JSONObject customField = message.getCustomField();
        if (customFieldHandler != null && customField != null) {
            try {
                // A failure in app code is logged so the launch URL is still opened.
                customFieldHandler.handleCustomField(customField);
            } catch (RuntimeException e) {
                Logger.user.e(TAG, e);
            }
        }
        // launch_url
        final String launchUrl = message.getLaunchUrl();
        if (launchUrl != null) {
            IntentUtil.tryOpenUrl(settings.getContext(), launchUrl);
        }
    }

    void handleMessageInIntent(Intent intent) {
        final LPMessage message = LPMessage.parse(intent);
        // Intents that parse to no message are ignored.
        if (message != null) {
            handleMessage(message);
        }
    }

    @Override
    protected LogPush setVerifiedTag(String name, String value) {
        // The database write is posted to the worker and may be retried, so callers never block on
        // storage.
        handler.postRetryableTask(new SaveTagTask(dbAdapter, name, value));
        return this;
    }

    @Override
    protected LogPush setVerifiedTag(String name, Date value) {
        handler.postRetryableTask(new SaveTagTask(dbAdapter, name, value));
        return this;
    }

    @Override
    protected LogPush deleteVerifiedTag(String name)
    {
        handler.postRetryableTask(new SaveDeleteTagTask(dbAdapter, name));
        return this;
    }

    @Override
    public LogPush flush()
    {
        // Without a token nothing is sent, and stored tags stay until a later flush finds one.
        if (tokenStore.existsToken(settings)) {
            final String token = tokenStore.loadToken();
            final SendTagTask task = new SendTagTask(settings, token, dbAdapter);
            // Posted once, not as a retryable task like the tag saves.
            handler.post(task);
        } else {
            Logger.lib.d(TAG, "Token doesn't exist. Skipped to post SendTagTask");
        }
        return this;
    }

    @Override
    public String getToken() {
        // Null until a token has been stored.
        return tokenStore.existsToken(settings) ? tokenStore.loadToken() : null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.lib.v(TAG, "onNewIntent() called");
        handleMessageInIntent(intent);
    }
}
