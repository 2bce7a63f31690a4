package net.nortavan.logpush;

/**
 * The push environment that the device registers under.
 */
public enum LPEnvironment {
    /**
     * A token stored under one environment is not reused under the other; the device registers
     * again.
     */
    Development,
    Production
}
