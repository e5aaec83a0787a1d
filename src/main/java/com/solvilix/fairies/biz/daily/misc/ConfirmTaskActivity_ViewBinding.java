/*
 * Attaches debounced click handlers on three views under source (ec, fm, fn) to
 * ConfirmTaskActivity's back, finish-previous and go-on methods. No fields are set on the
 * activity. The three views are kept here only so unbind can remove their listeners. unbind may
 * run once; a second call throws.
 */
package com.solvilix.fairies.biz.daily.misc;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class ConfirmTaskActivity_ViewBinding implements Unbinder {
    private ConfirmTaskActivity target;

    private View viewBack;
    private View viewFinishPrevTask;
    private View viewGoOn;

    @UiThread
    public ConfirmTaskActivity_ViewBinding(final ConfirmTaskActivity target, View source) {
        this.target = target;

        View view;
        // All three ids must exist under source; findRequiredView throws otherwise, with the
        // method name in the message.
        view = Utils.findRequiredView(source, R.id.ec, "method 'onBackClicked'");
        viewBack = view;
        // The debouncing listener ignores a click that arrives while an earlier debounced click is
        // still dispatching, so a double tap cannot set the result twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.fm, "method 'onFinishPrevTaskClicked'");
        viewFinishPrevTask = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFinishPrevTaskClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.fn, "method 'onGoOnClicked'");
        viewGoOn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGoOnClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ConfirmTaskActivity target = this.target;
        // target is cleared at the end of unbind, so it serves as the "already unbound" check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Removing each listener stops the views from keeping the activity reachable through the
        // anonymous listeners.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewFinishPrevTask.setOnClickListener(null);
        viewFinishPrevTask = null;
        viewGoOn.setOnClickListener(null);
        viewGoOn = null;

        this.target = null;
    }
}
