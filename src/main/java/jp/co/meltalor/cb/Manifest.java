/*
 * Holds this package's C2D_MESSAGE permission name as a compile-time constant.
 */
package jp.co.meltalor.cb;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "jp.co.meltalor.cb.permission.C2D_MESSAGE";
    }
}
