/*
 * Connects ChantsWorkListActivity's annotated fields and click handlers to views in the inflated
 * layout. The constructor looks up each required view, assigns it to the target, and attaches
 * debouncing listeners that call onUserInfoClicked, onBackClicked and onHelpClicked. unbind
 * reverses all of this exactly once.
 */
package com.solvilix.fairies.biz.chants.worklist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.rv.LoadingRecyclerView;

public class ChantsWorkListActivity_ViewBinding implements Unbinder {
  private ChantsWorkListActivity target;

  /**
   * The clickable views are held here so that unbind can detach their listeners.
   */
  private View userInfoView;
  private View backView;
  private View helpView;

  @UiThread
  public ChantsWorkListActivity_ViewBinding(final ChantsWorkListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when a view id is missing, and the description string names the
    // field or method in that error.
    target.mLoadingRecyclerView = Utils.findRequiredViewAsType(source, R.id.hd, "field 'mLoadingRecyclerView'", LoadingRecyclerView.class);
    // The avatar is both a bound field and a click target, so it is looked up once, cast, and then
    // given its listener.
    view = Utils.findRequiredView(source, R.id.ha, "field 'mIvAvatar' and method 'onUserInfoClicked'");
    target.mIvAvatar = Utils.castView(view, R.id.ha, "field 'mIvAvatar'", ImageView.class);
    userInfoView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not start two
    // activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserInfoClicked();
      }
    });
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.hb, "field 'mTvNickname'", TextView.class);
    target.mTvAge = Utils.findRequiredViewAsType(source, R.id.hc, "field 'mTvAge'", TextView.class);
    target.mTvNoWorkTip = Utils.findRequiredViewAsType(source, R.id.hf, "field 'mTvNoWorkTip'", TextView.class);
    target.mVNoWorkContainer = Utils.findRequiredView(source, R.id.he, "field 'mVNoWorkContainer'");
    view = Utils.findRequiredView(source, R.id.ec, "method 'onBackClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.h_, "method 'onHelpClicked'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHelpClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChantsWorkListActivity target = this.target;
    // target is cleared first so a second unbind throws; fields and listeners are then released so
    // neither side keeps the other alive.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingRecyclerView = null;
    target.mIvAvatar = null;
    target.mTvNickname = null;
    target.mTvAge = null;
    target.mTvNoWorkTip = null;
    target.mVNoWorkContainer = null;

    userInfoView.setOnClickListener(null);
    userInfoView = null;
    backView.setOnClickListener(null);
    backView = null;
    helpView.setOnClickListener(null);
    helpView = null;
  }
}
