/*
 * Connects VideoActivity's annotated view fields and its back-button click to the inflated layout,
 * and reverses both in unbind. The constructor keeps the back view so unbind can remove its
 * listener later.
 */
package com.solvilix.fairies.biz.learning.paid.video;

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

public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  private View backView;

  @UiThread
  public VideoActivity_ViewBinding(final VideoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type, so a layout mismatch
    // fails at bind time rather than as a later null.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.ee, "field 'mVideoView'", VideoView.class);
    target.mControllerView = Utils.findRequiredViewAsType(source, R.id.ef, "field 'mControllerView'", ControllerView.class);
    target.mCurtainView = Utils.findRequiredViewAsType(source, R.id.eg, "field 'mCurtainView'", CurtainView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'mTvTitle'", TextView.class);
    target.mContainerToolBar = Utils.findRequiredView(source, R.id.eh, "field 'mContainerToolBar'");
    view = Utils.findRequiredView(source, R.id.ec, "method 'onBackClicked'");
    backView = view;
    // The debouncing listener drops clicks that come in quick succession before forwarding to
    // onBackClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoActivity target = this.target;
    // Clearing target before the field resets makes a second unbind fail here instead of touching
    // the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.mControllerView = null;
    target.mCurtainView = null;
    target.mTvTitle = null;
    target.mContainerToolBar = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
