/*
 * Connects the video series detail screen to its layout: the constructor looks up the list view
 * and stores it in the activity, and hooks the back control to the activity's onBackClicked. The
 * back view is kept in a field so that unbind can detach its click listener. After unbind, both
 * references are cleared, and a second unbind throws.
 */
package com.solvilix.fairies.biz.home.mine.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.rv.LoadingRecyclerView;

public class MineVideoSeriesDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value is how unbind detects a second call.
   */
  private MineVideoSeriesDetailActivity target;

  /**
   * Holds the back view only so unbind can remove its listener; the activity gets no field for it.
   */
  private View viewBack;

  @UiThread
  public MineVideoSeriesDetailActivity_ViewBinding(final MineVideoSeriesDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mLoadingRecyclerView = Utils.findRequiredViewAsType(source, R.id.g_, "field 'mLoadingRecyclerView'", LoadingRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ec, "method 'onBackClicked'");
    viewBack = view;
    // The debouncing listener filters rapid repeat taps before it forwards a click to
    // onBackClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clears the target first so a repeated unbind fails with the exception below, not with a null
    // dereference.
    MineVideoSeriesDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingRecyclerView = null;

    // Removing the listener drops the anonymous class, which captures the activity, from the view.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
