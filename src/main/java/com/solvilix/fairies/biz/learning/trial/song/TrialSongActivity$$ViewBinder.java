/*
 * Connects a TrialSongActivity to its layout. bind looks up each required view by its id, casts
 * the typed ones into the activity's fields and stores the two containers as plain Views. It then
 * routes clicks on the back view to onBackClicked. unbind clears the same six fields.
 */
package com.solvilix.fairies.biz.learning.trial.song;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvilix.fairies.R;
import com.solvilix.tools.media.widget.controller.ControllerView;
import com.solvilix.tools.media.widget.curtain.CurtainView;
import com.solvilix.tools.media.widget.video.VideoView;

public class TrialSongActivity$$ViewBinder<T extends TrialSongActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source, and the quoted description
    // names the field it was meant for; castView then checks that the view fits the field's type.
    view = finder.findRequiredView(source, R.id.dv, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.dv, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.dw, "field 'mControllerView'");
    target.mControllerView = finder.castView(view, R.id.dw, "field 'mControllerView'");
    view = finder.findRequiredView(source, R.id.dx, "field 'mCurtainView'");
    target.mCurtainView = finder.castView(view, R.id.dx, "field 'mCurtainView'");
    view = finder.findRequiredView(source, R.id.cr, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.cr, "field 'mTvTitle'");
    // The two containers are held only as View, so they are stored without a cast.
    view = finder.findRequiredView(source, R.id.dy, "field 'mContainerToolBar'");
    target.mContainerToolBar = view;
    view = finder.findRequiredView(source, R.id.gr, "field 'mContainerSplash'");
    target.mContainerSplash = view;
    // The back view is not kept in a field; only its listener refers to target, and
    // DebouncingOnClickListener drops rapid repeat clicks.
    view = finder.findRequiredView(source, R.id.dt, "method 'onBackClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  /**
   * Only the six fields are cleared; the back view's click listener stays attached.
   */
  @Override public void unbind(T target) {
    target.mVideoView = null;
    target.mControllerView = null;
    target.mCurtainView = null;
    target.mTvTitle = null;
    target.mContainerToolBar = null;
    target.mContainerSplash = null;
  }
}
