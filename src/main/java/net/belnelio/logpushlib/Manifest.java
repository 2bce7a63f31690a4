package net.belnelio.logpushlib;

public final class Manifest {

    public static final class permission {
        /**
         * Same permission string as jp.co.meltalor.cb.Manifest; keep the two equal.
         */
        public static final String C2D_MESSAGE = "jp.co.meltalor.cb.permission.C2D_MESSAGE";
    }
}
