/*
 * Task failure built from a cause, a message or both; the cause-only constructor leaves the
 * message null.
 */
package net.nortavan.logpush;

class UnrecoverableException extends TaskException {
    UnrecoverableException(Throwable cause) {
        super(null, cause);
    }

    UnrecoverableException(String message) {
        super(message, null);
    }

    UnrecoverableException(String message, Throwable cause) {
        super(message, cause);
    }
}
