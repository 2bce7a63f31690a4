/*
 * Drives one RetryableTask on a RichHandler: a single Runnable built in the constructor runs
 * attempt() on the handler's thread, and the outcome picks onFinished, a delayed repost of that
 * same Runnable, or onGiveUp. Each retry waits twice as long as the one before, and the task gets
 * at most maxRetry retries after its first try. start or startDelayed must be called to post the
 * first run.
 */
package net.nortavan.logpush;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.NonNull;

/**
 * リトライ<b>する</b>タスクの実行を制御するクラス
 * <p/>
 * タスクのリトライや、実行の管理を行う。実際のタスクの内容には関知しない。
 * <p/>
 */
final class RetryableExecution<T> {
    // 最大8回リトライ（リトライ間隔は2秒 → 4秒 → 8秒 → ... と倍々に増える）
    public static final int DEFAULT_MAX_RETRY = 8;
    public static final long DEFAULT_INITIAL_RETRY_DELAY = TimeUnit.SECONDS.toMillis(2);

    private static final String TAG = RetryableExecution.class.getSimpleName();

    private final RetryableTask<T> task;
    /**
     * Counts attempts including the first; it is incremented before attempt() so scheduleRetry
     * sees the number of the try that just failed.
     */
    private final AtomicInteger tries = new AtomicInteger(0);
    private final RichHandler handler;
    private final Runnable runnable;
    private final int maxRetry;
    /**
     * Not final because scheduleRetry doubles it after each repost; it is only changed from inside
     * the Runnable on the handler thread.
     */
    private long retryDelay;

    public Runnable getRunnable() {
        return runnable;
    }

    RetryableExecution(@NonNull RichHandler handler, @NonNull final RetryableTask<T> task,
                       int maxRetry, long initialRetryDelay) {
        if (handler == null) throw new NullPointerException("handler");
        if (task == null) throw new NullPointerException("task");

        this.task = task;
        this.handler = handler;
        this.maxRetry = maxRetry;
        this.retryDelay = initialRetryDelay;
        // The same instance is posted for the first run and every retry, which is what lets
        // removeCallbacks(getRunnable()) cancel a pending run.
        this.runnable = new Runnable() {
            @Override
            public void run() {
                tries.incrementAndGet();
                try {
                    T ret = task.attempt(handler);
                    // callOnFinished catches its own RuntimeException, so a throwing onFinished
                    // never sends an already successful attempt into the retry branch below.
                    callOnFinished(ret, task);
                } catch (RetryableException e) {
                    scheduleRetry(e);
                } catch (UnrecoverableException e) {
                    callOnGiveUp(e, task);
                } catch (TaskException e) {
                    Logger.lib.e(TAG, "Unexpected TaskException", e);
                    callOnGiveUp(e, task);
                } catch (RuntimeException e) {
                    Logger.lib.i(TAG, "Exception occurred during attempt()", e);
                    scheduleRetry(e);
                }
            }
        };
    }

    RetryableExecution(@NonNull RichHandler handler, @NonNull RetryableTask<T> task) {
        this(handler, task, DEFAULT_MAX_RETRY, DEFAULT_INITIAL_RETRY_DELAY);
    }

    /**
     * リトライしない例外でタスクが失敗した時に呼ぶ
     */
    @SuppressWarnings("SameParameterValue")
    private static <T> void callOnGiveUp(Exception e, @NonNull RetryableTask<T> task) {
        if (task == null) throw new NullPointerException("task");

        try {
            Logger.lib.i(TAG, "Give up", e);
            task.onGiveUp(e);
        } catch (RuntimeException e2) {
            Logger.lib.e(TAG, e2);
        }
    }

    /**
     * タスクが成功した時に呼ぶ
     */
    private static <T> void callOnFinished(T result, @NonNull RetryableTask<T> task) {
        if (task == null) throw new NullPointerException("task");
        try {
            task.onFinished(result);
            Logger.lib.d(TAG, task.getName() + " finished");
        } catch (RuntimeException e) {
            Logger.lib.e("Failed to call onFinished()", e);
        }
    }

    /**
     * すぐにタスクを開始する
     *
     * @return Runnableのpostに成功したか
     */
    boolean start() {
        return handler.post(runnable);
    }

    /**
     * 指定の時間だけ遅らせてタスクを開始する
     *
     * @return Runnableのpostに成功したか
     */
    boolean startDelayed(long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Stops once tries exceeds maxRetry. With maxRetry 0 the task runs exactly once. A task that
     * runs out of retries this way gives up with the last exception.
     */
    private void scheduleRetry(Exception lastException) {
        // Example with the defaults (maxRetry 8, delay 2000 ms): retries follow after 2000, 4000,
        // ..., 256000 ms, and when the ninth try fails tries is 9 > 8, so onGiveUp is called.
        if (tries.get() > maxRetry) {
            Logger.lib.w(TAG, task.getName() + " was tried " + tries.get() + " times. Retry stopped.");
            callOnGiveUp(lastException, task);
        } else {
            Logger.lib.d(TAG, "Retry " + task.getName() + " in " + retryDelay + " msec");
            handler.postDelayed(runnable, retryDelay);
            retryDelay = nextDelay(retryDelay);
        }
    }

    // 倍々に遅延時間を増やしていく
    private long nextDelay(long currentDelay) {
        return currentDelay * 2;
    }
}
