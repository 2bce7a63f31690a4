/*
 * Checked base exception for task failures, carrying a message and cause.
 */
package net.nortavan.logpush;

abstract class TaskException extends Exception {
    TaskException(String message, Throwable cause) {
        super(message, cause);
    }
}
