/*
 * Connects ChantsHomeViewImpl's four annotated fields to views found under a source view, and
 * clears them again on unbind.
 */
package com.solvilix.fairies.biz.chants.home.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.rv.LoadingRecyclerView;

public class ChantsHomeViewImpl_ViewBinding implements Unbinder {
  private ChantsHomeViewImpl target;

  @UiThread
  public ChantsHomeViewImpl_ViewBinding(ChantsHomeViewImpl target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent, and the typed ones also throw if the view has a
    // different class, so a layout missing any of these views fails here.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.j9, "field 'mRecyclerView'", LoadingRecyclerView.class);
    target.mIvUserAvatar = Utils.findRequiredViewAsType(source, R.id.j7, "field 'mIvUserAvatar'", ImageView.class);
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.j8, "field 'mTvUsername'", TextView.class);
    target.mVUserInfo = Utils.findRequiredView(source, R.id.j6, "field 'mVUserInfo'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChantsHomeViewImpl target = this.target;
    // Clearing target first makes a second unbind throw instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mIvUserAvatar = null;
    target.mTvUsername = null;
    target.mVUserInfo = null;
  }
}
