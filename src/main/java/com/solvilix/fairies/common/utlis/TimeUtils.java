/*
 * Converts a millisecond duration to whole seconds.
 */
package com.solvilix.fairies.common.utlis;

public class TimeUtils {

    /**
     * Whole seconds in a time given in milliseconds, rounded down (1999 gives 1).
     */
    public static int msToSeconds(long ms) {
        // Division truncates toward zero, so -1500 gives -1.
        return (int) (ms / 1000);
    }
}
