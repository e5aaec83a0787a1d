package com.solvilix.tools.mvp.view;

/**
 * Marker for presenter views.
 */
public interface IMvpView {
}
