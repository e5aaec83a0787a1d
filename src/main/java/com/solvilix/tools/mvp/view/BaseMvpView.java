/*
 * Base view that keeps its activity and a typed listener; the type E ties each view to the events
 * its presenter implements.
 */
package com.solvilix.tools.mvp.view;

import android.app.Activity;

import com.solvilix.tools.mvp.MvpPresenter;

/**
 * A view bound to one activity; it reports user events to the listener set by the presenter.
 */
public abstract class BaseMvpView<E extends MvpPresenter> implements IMvpView {

    private final Activity activity;
    private E listener;

    /**
     * BaseMvpPresenter.createView calls a public constructor of this (Activity) form through
     * reflection.
     */
    public BaseMvpView(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setEventListener(E listener) {
        this.listener = listener;
    }

    /**
     * Null until the presenter sets a listener.
     */
    public E getListener() {
        return listener;
    }
}
