/*
 * Fills the five view fields of a MineBookViewHolder from its row and clears them again on unbind.
 * ButterKnife.bind in the holder's constructor creates this binding.
 */
package com.solvilix.fairies.biz.home.mine.adapter.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class MineBookAdapter$MineBookViewHolder_ViewBinding implements Unbinder {
  private MineBookAdapter.MineBookViewHolder target;

  @UiThread
  public MineBookAdapter$MineBookViewHolder_ViewBinding(MineBookAdapter.MineBookViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the id is absent from source or the view
    // has another class, so the holder never keeps a missing view.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.i7, "field 'tvDescription'", TextView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.i5, "field 'ivCover'", ImageView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.fy, "field 'ratingBar'", RatingBar.class);
    target.containerRatingBar = Utils.findRequiredView(source, R.id.i_, "field 'containerRatingBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MineBookAdapter.MineBookViewHolder target = this.target;
    // Because target is nulled first, a second unbind throws instead of clearing twice. The fields
    // are then nulled so the holder stops referencing the row's views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDescription = null;
    target.ivCover = null;
    target.ratingBar = null;
    target.containerRatingBar = null;
  }
}
