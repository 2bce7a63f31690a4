/*
 * Immutable HTTP status code and body, with checks that classify the code by its hundreds digit.
 */
package net.nortavan.logpush;

import lombok.Data;
import lombok.NonNull;

@Data
final class HttpResponse {
    private final int code;
    @NonNull
    private final String body;

    public HttpResponse(int code, @NonNull String body) {
        if (body == null) {
            throw new NullPointerException("body");
        }
        this.code = code;
        this.body = body;
    }

    boolean isOk() {
        // Integer division keeps the hundreds digit: 204 / 100 is 2, so OK; 302 gives 3 and
        // matches none of the three checks.
        return code / 100 == 2;
    }

    boolean isClientError() {
        return code / 100 == 4;
    }

    boolean isServerError() {
        return code / 100 == 5;
    }
}
