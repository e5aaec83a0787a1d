/*
 * Being abstract with no abstract methods, it can be extended anonymously, and any event that is
 * not overridden is dropped silently.
 */
package com.solvilix.tools.media;

/**
 * A PlaybackListener whose callbacks do nothing, for listeners that need only some of them.
 */
public abstract class MediaListener implements PlaybackListener {

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onStart(MediaItem item) {
    }

    @Override
    public void onProgress(long current, long remain) {
    }

    @Override
    public void onComplete(MediaItem item) {
    }

    @Override
    public void onStop(MediaItem item) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }
}
