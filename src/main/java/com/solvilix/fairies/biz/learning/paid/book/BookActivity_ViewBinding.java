/*
 * Connects BookActivity's annotated fields to views found by id in a source view and routes the
 * back view's clicks to onBackClicked. Each lookup uses ButterKnife's required-view helpers, which
 * throw IllegalStateException when an id is missing or has the wrong type. unbind nulls those
 * fields and detaches the click listener.
 */
package com.solvilix.fairies.biz.learning.paid.book;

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

public class BookActivity_ViewBinding implements Unbinder {
  private BookActivity target;

  /**
   * Kept only so that unbind can remove the click listener it installed.
   */
  private View viewBack;

  @UiThread
  public BookActivity_ViewBinding(final BookActivity target, View source) {
    this.target = target;

    View view;
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.ee, "field 'mVideoView'", VideoView.class);
    target.mControllerView = Utils.findRequiredViewAsType(source, R.id.ef, "field 'mControllerView'", ControllerView.class);
    target.mCurtainView = Utils.findRequiredViewAsType(source, R.id.eg, "field 'mCurtainView'", CurtainView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'mTvTitle'", TextView.class);
    target.mContainerToolBar = Utils.findRequiredView(source, R.id.eh, "field 'mContainerToolBar'");
    target.mContainerSplash = Utils.findRequiredView(source, R.id.jn, "field 'mContainerSplash'");
    view = Utils.findRequiredView(source, R.id.ec, "method 'onBackClicked'");
    viewBack = view;
    // The debouncing listener drops clicks that arrive in quick succession, so onBackClicked is
    // not run twice for a double tap.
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
    BookActivity target = this.target;
    // A second unbind fails, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.mControllerView = null;
    target.mCurtainView = null;
    target.mTvTitle = null;
    target.mContainerToolBar = null;
    target.mContainerSplash = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
