/*
 * Implements LoopListener with an empty body for each overridden callback, the loop change and the
 * ControllerListener ones alike, so it passes ChantsControllerView's cast in toggleLoop and has no
 * effect.
 */
package com.solvilix.fairies.biz.chants.videoplay.cview;

/**
 * do nothing
 */
public class NoOpLoopListener implements ChantsControllerView.LoopListener {
    @Override public void onLoopChanged(boolean isLooping) {}
    @Override public void onPositionChanged(int position) {}
    @Override public void onTimeUpdate(long millis) {}
    @Override public void onPause() {}
    @Override public void onPlay() {}
    @Override public void onFullScreenClick(boolean toFullScreen) {}
    @Override public void onFullScreenChanged(boolean isFullScreen) {}
    @Override public void onOrientationChanged(boolean isFullScreen) {}
}
