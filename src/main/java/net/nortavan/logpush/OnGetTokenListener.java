/*
 * A single-method callback that receives a token string.
 */
package net.nortavan.logpush;

public interface OnGetTokenListener {
    void onGetToken(String token);
}
