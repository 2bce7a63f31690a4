/*
 * Single-argument function type, used here for optional callbacks whose result may be Void.
 */
package net.nortavan.logpush;

interface Function1<T, U> {
    U apply(T v);
}
