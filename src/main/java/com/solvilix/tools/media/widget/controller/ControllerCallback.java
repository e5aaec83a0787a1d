/*
 * Convenience base for controller listeners: every ControllerListener method is an empty override,
 * and onVisibilityChanged is an extra hook outside the interface.
 */
package com.solvilix.tools.media.widget.controller;

/**
 * A ControllerListener whose callbacks do nothing, for listeners that need only some of them; it
 * also hears when the controller's overlay is shown or hidden.
 */
public abstract class ControllerCallback implements ControllerView.ControllerListener {

    /**
     * Receives VISIBLE or GONE only from ControllerView.notifyVisibility, which first checks that
     * the listener is a ControllerCallback, so a plain ControllerListener never hears of overlay
     * changes.
     */
    public void onVisibilityChanged(int visibility) {
    }

    @Override
    public void onPositionChanged(int position) {
    }

    @Override
    public void onTimeUpdate(long millis) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onFullScreenClick(boolean toFullScreen) {
    }

    @Override
    public void onFullScreenChanged(boolean isFullScreen) {
    }

    @Override
    public void onOrientationChanged(boolean isFullScreen) {
    }
}
