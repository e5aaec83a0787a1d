/*
 * Binds VideoActivity's annotated fields to views found in its layout and wires the back control
 * to onBackClicked. bind looks each view up by id, and a missing required view fails there, naming
 * the field. unbind clears the same five fields so the activity drops its references to the views;
 * the back click listener stays on its view.
 */
package com.solvilix.fairies.biz.learning.common.video;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvilix.fairies.R;

public class VideoActivity$$ViewBinder<T extends VideoActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The text argument names the target member, so a missing view is reported against the
        // right field.
        view = finder.findRequiredView(source, R.id.dv, "field 'mVideoView'");
        target.mVideoView = finder.castView(view, R.id.dv,
                "field 'mVideoView'");
        view = finder.findRequiredView(source, R.id.dw, "field 'mControllerView'");
        target.mControllerView = finder.castView(view, R.id.dw,
                "field 'mControllerView'");
        view = finder.findRequiredView(source, R.id.dx, "field 'mCurtainView'");
        target.mCurtainView = finder.castView(view, R.id.dx,
                "field 'mCurtainView'");
        view = finder.findRequiredView(source, R.id.cr, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.cr,
                "field 'mTvTitle'");
        // mContainerToolBar is a plain View, so it is assigned without castView.
        view = finder.findRequiredView(source, R.id.dy, "field 'mContainerToolBar'");
        target.mContainerToolBar = view;
        // This view only gets a listener and is not kept in a field, which is why unbind has
        // nothing to clear for it.
        view = finder.findRequiredView(source, R.id.dt, "method 'onBackClicked'");
        // The debouncing listener drops rapid repeat taps, so a double tap does not run
        // onBackClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mVideoView = null;
        target.mControllerView = null;
        target.mCurtainView = null;
        target.mTvTitle = null;
        target.mContainerToolBar = null;
    }
}
