/*
 * Events of one item's playback: start, stop and completion carry the item, progress and loading
 * carry plain values, and errors carry their cause.
 */
package com.solvilix.tools.media;

/**
 * What AudioRecorder reports while it plays an item. A source that can't be read arrives in onError
 * as HttpDataSource.HttpDataSourceException (download failed) or FileDataSource.FileDataSourceException
 * (local file missing or unreadable).
 */
public interface PlaybackListener {

    void onError(Throwable e);

    void onStart(MediaItem item);

    /** Position and time remaining, in milliseconds. */
    void onProgress(long current, long remain);

    void onComplete(MediaItem item);

    void onStop(MediaItem item);

    void onLoadingChanged(boolean isLoading);
}
