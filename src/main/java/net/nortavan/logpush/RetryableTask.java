package net.nortavan.logpush;

/**
 * リトライAPIを利用するタスクのインタフェース
 */
abstract class RetryableTask<T> {
    /**
     * リトライするタスク本体
     * <p/>
     * RetryableExceptionが投げられるとリトライされる。
     * UnrecoverableExceptionが投げられるとリトライは中止される。
     * RuntimeExceptionは投げられるとリトライされる。
     * リトライされるごとに、遅延が増えていく
     *
     * @return 成功したら何らかの値を返す
     * @throws TaskException                       失敗したらTaskExceptionを投げる
     * @throws UnrecoverableException
     * @throws RetryableException
     */
    abstract T attempt(RichHandler handler) throws TaskException;

    /**
     * このタスクの名前
     * <p/>
     * ログ出力などに利用する
     *
     * @return タスクの名前
     */
    abstract String getName();

    /**
     * タスクの実行がUnrecoverableExceptionの例外で失敗した時、またはリトライが尽きた時に呼ばれる
     * <p/>
     * onGiveUpの呼び出しはタスクの実行スレッドから行われる。
     *
     * @param e タスクが失敗した原因となった例外
     */
    void onGiveUp(Throwable e) {
        // ignore
    }

    /**
     * タスクの実行が成功したら呼ばれる
     * <p/>
     * onFinishedの呼び出しはタスクの実行スレッドから行われる。
     *
     * @param result attempt()が返した結果
     */
    void onFinished(T result) {
        // ignore
    }
}
