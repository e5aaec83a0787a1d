/*
 * Connects SongActivity to its layout. The video, controller and curtain views and the title label
 * are looked up as required and cast to their field types, while the toolbar and splash containers
 * are stored as plain Views. R.id.dt gets a debounced click that calls onBackClicked. unbind nulls
 * the six fields but leaves that click listener set.
 */
package com.solvilix.fairies.biz.learning.song;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SongActivity$$ViewBinder<T extends SongActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, com.solvilix.fairies.R.id.ey, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, com.solvilix.fairies.R.id.ey, "field 'mVideoView'");
    view = finder.findRequiredView(source, com.solvilix.fairies.R.id.ez, "field 'mControllerView'");
    target.mControllerView = finder.castView(view, com.solvilix.fairies.R.id.ez, "field 'mControllerView'");
    view = finder.findRequiredView(source, com.solvilix.fairies.R.id.f0, "field 'mCurtainView'");
    target.mCurtainView = finder.castView(view, com.solvilix.fairies.R.id.f0, "field 'mCurtainView'");
    view = finder.findRequiredView(source, com.solvilix.fairies.R.id.cr, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, com.solvilix.fairies.R.id.cr, "field 'mTvTitle'");
    view = finder.findRequiredView(source, com.solvilix.fairies.R.id.ew, "field 'mContainerToolBar'");
    target.mContainerToolBar = view;
    view = finder.findRequiredView(source, com.solvilix.fairies.R.id.g5, "field 'mContainerSplash'");
    target.mContainerSplash = view;
    // The description names the method, so if the dt view is absent, binding fails with an error
    // that points at onBackClicked.
    view = finder.findRequiredView(source, com.solvilix.fairies.R.id.dt, "method 'onBackClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mVideoView = null;
    target.mControllerView = null;
    target.mCurtainView = null;
    target.mTvTitle = null;
    target.mContainerToolBar = null;
    target.mContainerSplash = null;
  }
}
