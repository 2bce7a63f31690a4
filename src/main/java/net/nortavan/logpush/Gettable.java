package net.nortavan.logpush;

/**
 * Supplies a value that may change between calls.
 */
interface Gettable<T> {
    /**
     * Read it anew on each call rather than keeping an earlier result.
     */
    T get();
}
