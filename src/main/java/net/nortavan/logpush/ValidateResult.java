/*
 * Outcome of a tag validation: the factories set the checked string with an optional warning, or
 * only a fatal message with a null string.
 */
package net.nortavan.logpush;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
final class ValidateResult {
    private static final String TAG = ValidateResult.class.getSimpleName();
    private final String string;
    private final String warning;
    private final String fatal;

    static ValidateResult warn(String string, String warning) {
        return new ValidateResult(string, warning, null);
    }

    static ValidateResult fatal(String fatal) {
        return new ValidateResult(null, null, fatal);
    }

    static ValidateResult ok(String string) {
        return new ValidateResult(string, null, null);
    }

    /**
     * Throws IllegalArgumentException carrying the fatal message; otherwise logs any warning to
     * the user logger and returns the possibly trimmed string.
     */
    String getStringOrThrowException() {
        if (isFatal()) {
            throw new IllegalArgumentException(fatal);
        } else {
            if (warning != null) Logger.user.w(TAG, warning);
            return string;
        }
    }

    boolean isFatal() {
        return fatal != null;
    }
}
