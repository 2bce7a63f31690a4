package net.nortavan.logpush;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Log levels from the most to the least verbose; a logger set to a level writes that level and
 * those above it, and None writes nothing.
 */
@AllArgsConstructor
public enum LogLevel {
    /**
     * The numbers match android.util.Log's priorities, from VERBOSE 2 to ERROR 6.
     */
    Verbose(2),
    Debug(3),
    Info(4),
    Warning(5),
    Error(6),
    /**
     * No message level reaches MAX_VALUE, so nothing passes.
     */
    None(Integer.MAX_VALUE);

    @Getter
    private final int n;
}
