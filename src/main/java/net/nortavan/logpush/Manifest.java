/*
 * Holds one custom permission name as a constant, nested like Android's Manifest.permission.
 */
package net.nortavan.logpush;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "jp.co.meltalor.cb.permission.C2D_MESSAGE";
    }
}
