/*
 * Base activity that also serves as a registry of handler objects shared by its presenters, and
 * exposes itself as their RxLifecycle provider and MVP host.
 */
package com.solvilix.tools.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.trello.rxlifecycle.ActivityLifecycleProvider;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity base of the MVP screens. It is the host its presenters share: handlers one presenter
 * registers are found by the others.
 */
public abstract class BaseMvpActivity extends RxAppCompatActivity {

    /**
     * Registration order matters: this class never removes entries, duplicates are allowed, and
     * lookups go newest first.
     */
    private final List<Object> eventHandlers = new ArrayList<>();

    /**
     * The extras of the intent that started this activity.
     */
    protected Bundle getExtras() {
        // Null when the intent carries no extras.
        return getIntent().getExtras();
    }

    public ActivityLifecycleProvider getLifecycleProvider() {
        return this;
    }

    public BaseMvpActivity getMvpHost() {
        return this;
    }

    public void registerEventHandler(Object handler) {
        eventHandlers.add(handler);
    }

    /**
     * The handler of the given type registered last, or null.
     */
    public <T> T getCallback(Class<T> type) {
        // Scanning from the end makes the latest registration win: if an A is registered and then
        // a B that also implements A, getCallback(A.class) returns the B. Interfaces and
        // superclasses match through isInstance.
        for (int i = eventHandlers.size() - 1; i >= 0; i--) {
            if (type.isInstance(eventHandlers.get(i))) {
                return type.cast(eventHandlers.get(i));
            }
        }
        return null;
    }

    protected void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
