package com.solvilix.tools.mvp;

/**
 * Marker for the listener a view reports its events to (usually the presenter itself).
 */
public interface MvpPresenter {
}
