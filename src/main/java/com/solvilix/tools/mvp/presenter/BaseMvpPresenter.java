/*
 * Base presenter that stores what its driver sets through MvpContract and gives subclasses typed
 * access to it. getHost resolves to the host set explicitly, or failing that to the view's
 * activity, and registerEventHandler, getCallback, createView and createModel all go through it.
 * Subscriptions live in one CompositeSubscription that ends with the presenter.
 */
package com.solvilix.tools.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.solvilix.tools.mvp.BaseMvpActivity;
import com.solvilix.tools.mvp.model.IMvpModel;
import com.solvilix.tools.mvp.view.BaseMvpView;
import com.solvilix.tools.mvp.view.IMvpView;
import com.trello.rxlifecycle.ActivityLifecycleProvider;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the view and model; create() runs the onCreate hook, destroy() runs the onDestroy hook
 * and then unsubscribes everything added with addSubscription.
 */
public abstract class BaseMvpPresenter<M extends IMvpModel, V extends IMvpView> implements MvpContract<M, V> {

    private V view;
    private M model;
    private Bundle extras;
    private BaseMvpActivity host;
    private ActivityLifecycleProvider lifecycleProvider;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void setView(V view) {
        this.view = view;
    }

    @Override
    public void setModel(M model) {
        this.model = model;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public void setHost(BaseMvpActivity host) {
        this.host = host;
    }

    @Override
    public void attachLifecycle(ActivityLifecycleProvider provider) {
        this.lifecycleProvider = provider;
    }

    @Override
    public void create() {
        onCreate();
    }

    @Override
    public void destroy() {
        // The hook runs first, while the subscriptions are still live, so cleanup code in
        // onDestroy can still use them.
        onDestroy();
        subscriptions.unsubscribe();
    }

    protected void onCreate() {
    }

    protected void onDestroy() {
    }

    protected M getModel() {
        return model;
    }

    protected <T> T getView(Class<T> viewType) {
        // Class.cast throws ClassCastException when the view is not of the requested type, and
        // passes null through when no view is set.
        return viewType.cast(view);
    }

    /**
     * Unsubscribed by destroy(); once destroyed, a subscription added here is unsubscribed at once.
     */
    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * The host set by setHost, else the activity of this presenter's view.
     */
    protected BaseMvpActivity getHost() {
        if (host == null) {
            // Without setHost, the view must be a BaseMvpView whose activity is a BaseMvpActivity,
            // or the casts throw ClassCastException; with no view set, getActivity is called on
            // null.
            return (BaseMvpActivity) ((BaseMvpView<?>) view).getActivity();
        }
        return host;
    }

    /**
     * Builds a view of the given class through its (Activity) constructor, on the host activity.
     */
    protected <T> T createView(Class<T> viewType) {
        try {
            // getConstructor finds only a public constructor taking exactly an Activity; a missing
            // one, or an exception thrown inside it, arrives wrapped in IllegalArgumentException
            // with the class name as its message.
            return viewType.getConstructor(Activity.class).newInstance(getHost());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(viewType.getName(), e);
        }
    }

    /**
     * Builds a model of the given class through its (Context) constructor, on the host activity.
     */
    protected <T> T createModel(Class<T> modelType) {
        try {
            // Same lookup with a Context parameter; the host is passed, so a BaseMvpModel subclass
            // receives the activity as its context.
            return modelType.getConstructor(Context.class).newInstance(getHost());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(modelType.getName(), e);
        }
    }

    /**
     * Makes the handler (an EventHandler, MvpCallback or MvpNavigator) findable by every presenter
     * of the same host.
     */
    protected void registerEventHandler(Object handler) {
        getHost().registerEventHandler(handler);
    }

    /**
     * The handler of the given type last registered on the host, or null.
     */
    protected <T> T getCallback(Class<T> type) {
        return getHost().getCallback(type);
    }
}
