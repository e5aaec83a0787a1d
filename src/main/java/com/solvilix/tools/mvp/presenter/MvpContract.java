/*
 * Lifecycle contract between a presenter and whatever drives it, separating the injection of its
 * parts from the create and destroy steps.
 */
package com.solvilix.tools.mvp.presenter;

import android.os.Bundle;

import com.solvilix.tools.mvp.BaseMvpActivity;
import com.solvilix.tools.mvp.model.IMvpModel;
import com.solvilix.tools.mvp.view.IMvpView;
import com.trello.rxlifecycle.ActivityLifecycleProvider;

/**
 * How an activity (or a parent presenter) drives a presenter: set the view, model and the rest,
 * then create(); destroy() when done.
 */
public interface MvpContract<M extends IMvpModel, V extends IMvpView> {

    void setView(V view);

    void setModel(M model);

    void setExtras(Bundle extras);

    void setHost(BaseMvpActivity host);

    void attachLifecycle(ActivityLifecycleProvider provider);

    /**
     * In BaseMvpPresenter, create only calls onCreate, so values set after it are not seen by that
     * hook.
     */
    void create();

    void destroy();
}
