/*
 * Quiet close helper for finally blocks, where a failure while closing must not hide the real
 * result.
 */
package com.solvilix.fairies.common.utlis;

import java.io.Closeable;

public class IoUtils {

    /**
     * Closes, ignoring null and any error while closing.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }
}
