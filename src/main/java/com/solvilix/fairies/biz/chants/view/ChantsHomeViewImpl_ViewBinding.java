/*
 * Connects the mRecyclerView field of ChantsHomeViewImpl to the view with id hk through
 * ButterKnife, and clears it on unbind. The lookup throws when that view is missing or is not a
 * LoadingRecyclerView, and a second unbind throws.
 */
package com.solvilix.fairies.biz.chants.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.rv.LoadingRecyclerView;

public class ChantsHomeViewImpl_ViewBinding implements Unbinder {
  private ChantsHomeViewImpl target;

  @UiThread
  public ChantsHomeViewImpl_ViewBinding(ChantsHomeViewImpl target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.hk, "field 'mRecyclerView'", LoadingRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChantsHomeViewImpl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
