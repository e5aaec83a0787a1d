/*
 * Adapter over the recording state callbacks: start and progress are ignored, and the three ending
 * callbacks map onto overridable hooks that do nothing by default.
 */
package com.solvilix.fairies.common.recording;

/**
 * A RecordingStateListener whose callbacks do nothing but bring the subclass back to rest: reset()
 * when the sound ends or fails, stop() when it is stopped, pause() when it is cancelled.
 */
public abstract class LoadCallback implements RecordingController.RecordingStateListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(long current, long remain) {
    }

    @Override
    public void onStop() {
        stop();
    }

    @Override
    public void onComplete() {
        reset();
    }

    @Override
    public void onError() {
        reset();
    }

    @Override
    public void onCancel() {
        pause();
    }

    /**
     * Subclasses override only the hooks they need; reset serves both normal completion and
     * errors.
     */
    public void reset() {
    }

    public void pause() {
    }

    public void stop() {
    }
}
