package com.solvilix.tools.mvp;

/**
 * Marker for view listeners that are not the presenter itself.
 */
public interface EventListener extends MvpPresenter {
}
