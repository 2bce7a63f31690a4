/*
 * Renders a throwable's stack trace, causes included, into a String exactly as printStackTrace
 * prints it.
 */
package net.nortavan.logpush;

import java.io.PrintWriter;
import java.io.StringWriter;

final class ExceptionUtil {
    private ExceptionUtil() {
    }

    static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
