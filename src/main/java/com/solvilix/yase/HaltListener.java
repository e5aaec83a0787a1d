/*
 * Callback that is told why the current take ended; for a graded take it is called before the
 * result is delivered.
 */
package com.solvilix.yase;

import android.support.annotation.Nullable;

public interface HaltListener {

    /**
     * extra is the Integer stop command in effect when the take ended, 0 when none was given.
     */
    void onHalt(@Nullable HaltType haltType, @Nullable Object extra);
}
