/*
 * Fills the three view fields of a VideoViewHolder from its row and clears them on unbind.
 * ButterKnife.bind in the holder's constructor creates this binding.
 */
package com.solvilix.fairies.biz.home.mine.adapter.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class MineVideoAdapter$VideoViewHolder_ViewBinding implements Unbinder {
  private MineVideoAdapter.VideoViewHolder target;

  @UiThread
  public MineVideoAdapter$VideoViewHolder_ViewBinding(MineVideoAdapter.VideoViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the id is absent or the view is not of the
    // expected class.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.i7, "field 'tvDescription'", TextView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.i5, "field 'ivCover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineVideoAdapter.VideoViewHolder target = this.target;
    // Because target is cleared first, a repeat unbind throws. The nulled fields then release the
    // row's views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDescription = null;
    target.ivCover = null;
  }
}
