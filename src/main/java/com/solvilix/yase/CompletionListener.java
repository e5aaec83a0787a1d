/*
 * Callback for the end of a graded take: it receives the grade, whether the take counts, and the
 * path the recording was written to.
 */
package com.solvilix.yase;

public interface CompletionListener {

    /**
     * scoreModel is null when the take holds nothing to grade; valid is true only for stop 1.
     */
    void onResult(ScoreModel scoreModel, boolean valid, String recordFile);
}
