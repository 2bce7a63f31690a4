/*
 * A Handler bound to a given Looper with two scheduling helpers on top of post and postDelayed:
 * fixed-interval repetition of a Runnable, and RetryableTask runs wrapped in RetryableExecution.
 * The shorter postRetryableTask overloads fill in RetryableExecution's defaults before delegating
 * to the four-argument one.
 */
package net.nortavan.logpush;

import android.os.Handler;
import android.os.Looper;

import lombok.NonNull;

/**
 * タスクの実行管理に特化したHandler
 * <p/>
 * タスクの実行を担う内部handlerはこのクラスのインスタンスを利用することを考慮する。
 */
class RichHandler extends Handler
{
    RichHandler(Looper looper)
    {
        super(looper);
    }

    /**
     * 指定したタスクを実行し終わった後に、指定の周期ごとに繰り返し実行する
     * <p/>
     * この周期は実行終了から次の実行の開始までの間隔であり、
     * 実行が開始からの周期ではない。
     *
     * @param runnable 行うタスク
     * @param every    実行の周期（ms）
     * @return 周期実行のRunnable（postに失敗した場合はnull）
     */
    Runnable postPeriodically(@NonNull final Runnable runnable, final long every, long initialDelay)
    {
        if (runnable == null) throw new NullPointerException("runnable");

        Runnable wrapped = createPeriodicRunnable(runnable, every);

        // The returned wrapper, not the caller's runnable, is what gets queued and reposted, so it
        // is the object to pass to removeCallbacks to stop the cycle.
        boolean ok = postDelayed(wrapped, initialDelay);
        if (ok) {
            return wrapped;
        } else {
            return null;
        }
    }

    /**
     * postPeriodically()でRunnableを作成する際に呼ばれる
     *
     * @return 周期実行のRunnable
     */
    Runnable createPeriodicRunnable(@NonNull final Runnable runnable, final long every)
    {
        if (runnable == null) throw new NullPointerException("runnable");

        return new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    // Reposting in finally keeps the cycle going even when runnable throws, though
                    // the exception still propagates out of run(); example: a 300 ms run with
                    // every = 1000 gives starts 1300 ms apart.
                    postDelayed(this, every);
                }
            }
        };
    }

    Runnable postPeriodically(@NonNull Runnable runnable, long every)
    {
        if (runnable == null) throw new NullPointerException("runnable");
        return postPeriodically(runnable, every, 0);
    }

    /**
     * 指定のRetryableTaskをリトライロジック付きでDelay実行する
     *
     * @param initialDelay  最初の実行の遅延
     * @param maxRetry      リトライの最大数
     * @param retryDelay    最初のリトライの遅延
     * @return RetryableExecutionインスタンス（postDelayedに失敗した場合はnull)
     */
    <T> RetryableExecution postRetryableTask(@NonNull RetryableTask<T> task, long initialDelay, int maxRetry, long retryDelay)
    {
        if (task == null) throw new NullPointerException("retryableTask");

        RetryableExecution<T> execution = new RetryableExecution<>(this, task, maxRetry, retryDelay);
        boolean ok = execution.startDelayed(initialDelay);
        // The execution is built before posting; if postDelayed fails, for instance while the
        // looper is quitting, the caller gets null.
        return ok ? execution : null;
    }

    <T> RetryableExecution postRetryableTask(RetryableTask<T> retryableTask, long delay)
    {
        return postRetryableTask(retryableTask, delay, RetryableExecution.DEFAULT_MAX_RETRY, RetryableExecution.DEFAULT_INITIAL_RETRY_DELAY);
    }

    <T> RetryableExecution postRetryableTask(RetryableTask<T> retryableTask)
    {
        return postRetryableTask(retryableTask, 0);
    }

    <T> RetryableExecution postDelayed(RetryableTask<T> task, long delay)
    {
        return postRetryableTask(task, 0, 0, delay);
    }

    /**
     * 指定のタスクを即時この実行Queueに追加する
     *
     * @param retryableTask リトライ付きタスク
     */
    <T> RetryableExecution post(RetryableTask<T> retryableTask)
    {
        // Ends in maxRetry 0 with no start delay, so the task is attempted once and any retryable
        // failure goes straight to onGiveUp.
        return postDelayed(retryableTask, 0);
    }

    <T> void removeRetryableExecutions(@NonNull RetryableExecution<T> retryableExecution)
    {
        if (retryableExecution == null) throw new NullPointerException("retryableExecution");
        // Only a queued run is removed; a run already executing on the handler thread can still
        // post its retry afterwards.
        removeCallbacks(retryableExecution.getRunnable());
    }
}
