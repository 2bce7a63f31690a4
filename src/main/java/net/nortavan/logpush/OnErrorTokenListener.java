/*
 * A single-method callback that receives an error message string.
 */
package net.nortavan.logpush;

public interface OnErrorTokenListener {
    void onErrorToken(String errorMsg);
}
