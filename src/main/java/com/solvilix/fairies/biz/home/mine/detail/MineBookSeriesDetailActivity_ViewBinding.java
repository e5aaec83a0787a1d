/*
 * Binds the book list activity's LoadingRecyclerView field and routes the back button's clicks to
 * onBackClicked, then undoes both on unbind. Clicks pass through ButterKnife's
 * DebouncingOnClickListener. The back view is kept in a field so unbind can remove its listener,
 * and a second unbind throws because target is cleared by the first.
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

public class MineBookSeriesDetailActivity_ViewBinding implements Unbinder {
  private MineBookSeriesDetailActivity target;

  private View backView;

  @UiThread
  public MineBookSeriesDetailActivity_ViewBinding(final MineBookSeriesDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.mLoadingRecyclerView = Utils.findRequiredViewAsType(source, R.id.g_, "field 'mLoadingRecyclerView'", LoadingRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ec, "method 'onBackClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineBookSeriesDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingRecyclerView = null;

    // Removing the listener drops the anonymous listener's reference to the activity it captured.
    backView.setOnClickListener(null);
    backView = null;
  }
}
