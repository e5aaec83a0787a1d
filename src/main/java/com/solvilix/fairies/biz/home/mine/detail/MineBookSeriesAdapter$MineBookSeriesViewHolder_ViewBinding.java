/*
 * Binds the book card holder's five view fields to views found by id in its item view, and sets
 * them back to null on unbind. The constructor looks each view up through ButterKnife's Utils,
 * which fails when a required view is missing. unbind() works only once, because a second call
 * throws.
 */
package com.solvilix.fairies.biz.home.mine.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class MineBookSeriesAdapter$MineBookSeriesViewHolder_ViewBinding implements Unbinder {
  private MineBookSeriesAdapter.MineBookSeriesViewHolder target;

  @UiThread
  public MineBookSeriesAdapter$MineBookSeriesViewHolder_ViewBinding(MineBookSeriesAdapter.MineBookSeriesViewHolder target,
      View source) {
    this.target = target;

    // Each lookup also casts to the field's type. The quoted string names the field in the error
    // raised when the view is absent or has the wrong type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.i7, "field 'tvDescription'", TextView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.i5, "field 'ivCover'", ImageView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.fy, "field 'ratingBar'", RatingBar.class);
    target.containerRatingBar = Utils.findRequiredView(source, R.id.i_, "field 'containerRatingBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MineBookSeriesAdapter.MineBookSeriesViewHolder target = this.target;
    // target doubles as the bound flag: after the first unbind it is null, so a repeated call
    // fails here instead of touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDescription = null;
    target.ivCover = null;
    target.ratingBar = null;
    target.containerRatingBar = null;
  }
}
