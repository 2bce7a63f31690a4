/*
 * Checks tag names and values against length and character rules and reports the outcome as a
 * ValidateResult instead of throwing for invalid input.
 */
package net.nortavan.logpush;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.NonNull;

final class TagValidator {
    static final Pattern namePattern = Pattern.compile("[a-zA-Z0-9_]*");

    private TagValidator() {

    }

    static ValidateResult validateValue(@NonNull String stringValue) {
        if (stringValue == null) throw new NullPointerException("stringValue");

        // Length counts UTF-16 chars; a 130-char value returns its first 128 chars with a warning,
        // while exactly 128 passes unchanged.
        if (stringValue.length() > 128) {
            String warning = "Tag value exceeds the size limit (128 chars). Overflow chars are trimmed. Specified value: " + stringValue;
            return ValidateResult.warn(stringValue.substring(0, 128), warning);
        } else {
            return ValidateResult.ok(stringValue);
        }
    }

    static ValidateResult validateName(@NonNull String name) {
        if (name == null) throw new NullPointerException("name");

        // Names fail fatally when empty, longer than 64 chars, or containing anything outside the
        // pattern; the pattern's * would accept an empty string, which this first check rules out.
        if (name.length() <= 0) {
            return ValidateResult.fatal("Tag name must not be empty");
        } else if (name.length() > 64) {
            return ValidateResult.fatal("Tag name exceeds the size limit (64 chars)");
        } else {
            Matcher matcher = namePattern.matcher(name);

            if (!matcher.matches()) {
                return ValidateResult.fatal("Tag name contains invalid character(s). Valid characters are a-z, A-Z, 0-9 and _.");
            } else {
                return ValidateResult.ok(name);
            }
        }
    }
}
