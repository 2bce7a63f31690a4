/*
 * Returns the last-modified time, in epoch milliseconds, of the package file at an
 * ApplicationInfo's sourceDir.
 */
package net.nortavan.logpush;

import android.content.pm.ApplicationInfo;

import java.io.File;

final class ApplicationInfoUtil {
    private ApplicationInfoUtil() {
    }

    static long getLastModified(ApplicationInfo info) {
        File apkPath = new File(info.sourceDir);
        return apkPath.lastModified();
    }
}
