/*
 * Binds the video card holder's title, description and cover fields to views found by id in its
 * item view, and sets them back to null on unbind. Each lookup throws if its view is absent or has
 * the wrong type. A second unbind throws because the first one clears target.
 */
package com.solvilix.fairies.biz.home.mine.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class MineVideoSeriesAdapter$VideoSeriesViewHolder_ViewBinding implements Unbinder {
  private MineVideoSeriesAdapter.VideoSeriesViewHolder target;

  @UiThread
  public MineVideoSeriesAdapter$VideoSeriesViewHolder_ViewBinding(MineVideoSeriesAdapter.VideoSeriesViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.i7, "field 'tvDescription'", TextView.class);
    // Unlike the book card, no rating views are bound here.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.i5, "field 'ivCover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineVideoSeriesAdapter.VideoSeriesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDescription = null;
    target.ivCover = null;
  }
}
