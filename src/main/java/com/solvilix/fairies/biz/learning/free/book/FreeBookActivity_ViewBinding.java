/*
 * Connects FreeBookActivity's annotated fields and click handlers to its layout. The constructor
 * looks up six views by id into the activity's fields and attaches a debouncing click listener to
 * four clickable views. Two of those views both call onBackClicked. The clickable views are kept
 * in fields so unbind can detach their listeners and drop every reference to the activity.
 */
package com.solvilix.fairies.biz.learning.free.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;
import com.solvilix.tools.media.widget.controller.ControllerView;
import com.solvilix.tools.media.widget.curtain.CurtainView;
import com.solvilix.tools.media.widget.video.VideoView;

public class FreeBookActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, and that null value marks the bindings as already cleared.
     */
    private FreeBookActivity target;

    /**
     * Kept only so unbind can remove the listener from this view.
     */
    private View backView;
    private View toolbarBackView;
    private View retryView;
    private View speakView;

    @UiThread
    public FreeBookActivity_ViewBinding(final FreeBookActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with an exception naming the field if the id is missing from
        // the layout or the view has the wrong type.
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.ee, "field 'mVideoView'", VideoView.class);
        target.mControllerView = Utils.findRequiredViewAsType(source, R.id.ef, "field 'mControllerView'", ControllerView.class);
        target.mCurtainView = Utils.findRequiredViewAsType(source, R.id.eg, "field 'mCurtainView'", CurtainView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'mTvTitle'", TextView.class);
        target.mContainerToolBar = Utils.findRequiredView(source, R.id.eh, "field 'mContainerToolBar'");
        target.mContainerAchievement = Utils.findRequiredView(source, R.id.fs, "field 'mContainerAchievement'");
        // Both this view and the next route to the same onBackClicked handler.
        view = Utils.findRequiredView(source, R.id.ft, "method 'onBackClicked'");
        backView = view;
        // The debouncing listener ignores further clicks that arrive in quick succession, so one
        // tap cannot trigger a handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ec, "method 'onBackClicked'");
        toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.fu, "method 'onRetryClicked'");
        retryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRetryClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.fv, "method 'onSpeakClicked'");
        speakView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSpeakClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        FreeBookActivity target = this.target;
        // A second call to unbind throws instead of failing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so the object counts as unbound from this point
        // on.
        this.target = null;

        target.mVideoView = null;
        target.mControllerView = null;
        target.mCurtainView = null;
        target.mTvTitle = null;
        target.mContainerToolBar = null;
        target.mContainerAchievement = null;

        // Removing each listener stops the views from keeping the activity reachable through the
        // anonymous listeners that capture target.
        backView.setOnClickListener(null);
        backView = null;
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
        retryView.setOnClickListener(null);
        retryView = null;
        speakView.setOnClickListener(null);
        speakView = null;
    }
}
