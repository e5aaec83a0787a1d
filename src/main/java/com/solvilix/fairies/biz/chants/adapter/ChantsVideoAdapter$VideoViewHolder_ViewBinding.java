/*
 * Connects the three views of a video card to the fields of a ChantsVideoAdapter.VideoViewHolder
 * through ButterKnife, and clears them again. The constructor looks up each view by id and type
 * and throws when one is missing. unbind may run only once, because it drops its target and a
 * second call throws.
 */
package com.solvilix.fairies.biz.chants.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class ChantsVideoAdapter$VideoViewHolder_ViewBinding implements Unbinder {
  private ChantsVideoAdapter.VideoViewHolder target;

  @UiThread
  public ChantsVideoAdapter$VideoViewHolder_ViewBinding(ChantsVideoAdapter.VideoViewHolder target,
      View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.gw, "field 'ivCover'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.gy, "field 'tvDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChantsVideoAdapter.VideoViewHolder target = this.target;
    // A null target means unbind already ran, so a repeated clear is reported instead of ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvTitle = null;
    target.tvDescription = null;
  }
}
