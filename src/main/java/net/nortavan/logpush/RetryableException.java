/*
 * Failure that RetryableExecution retries; the cause-only constructor uses the cause's toString as
 * message, or null for a null cause.
 */
package net.nortavan.logpush;

/**
 * タスクの実行に失敗したが、リトライすれば成功しそうな例外
 */
class RetryableException extends TaskException {
    RetryableException(String s, Throwable throwable) {
        super(s, throwable);
    }

    RetryableException(String s) {
        this(s, null);
    }

    RetryableException(Throwable throwable) {
        this(throwable == null ? null : throwable.toString(), throwable);
    }
}
