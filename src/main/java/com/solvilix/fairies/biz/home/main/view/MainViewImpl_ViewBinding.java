/*
 * Fills MainViewImpl's list field from the root view given to ButterKnife.bind and clears it
 * again. After unbind the field is null, and a second unbind throws IllegalStateException.
 */
package com.solvilix.fairies.biz.home.main.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.rv.LoadingRecyclerView;

public class MainViewImpl_ViewBinding implements Unbinder {
  private MainViewImpl target;

  @UiThread
  public MainViewImpl_ViewBinding(MainViewImpl target, View source) {
    this.target = target;

    // Throws if no LoadingRecyclerView with this id is in the view tree.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.g_, "field 'mRecyclerView'", LoadingRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainViewImpl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
