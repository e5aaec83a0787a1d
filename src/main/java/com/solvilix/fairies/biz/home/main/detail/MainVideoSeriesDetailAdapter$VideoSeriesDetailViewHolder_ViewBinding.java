/*
 * Binds the three views of one video-series detail row into a holder's fields and later clears
 * them. The constructor looks up each view by id in the row's root view and stores the holder.
 * unbind nulls the fields and the stored holder, so a second unbind throws IllegalStateException.
 */
package com.solvilix.fairies.biz.home.main.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class MainVideoSeriesDetailAdapter$VideoSeriesDetailViewHolder_ViewBinding implements Unbinder {
  private MainVideoSeriesDetailAdapter.VideoSeriesDetailViewHolder target;

  @UiThread
  public MainVideoSeriesDetailAdapter$VideoSeriesDetailViewHolder_ViewBinding(
      MainVideoSeriesDetailAdapter.VideoSeriesDetailViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and puts
    // the quoted field name in the message.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.i5, "field 'ivCover'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.i7, "field 'tvDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainVideoSeriesDetailAdapter.VideoSeriesDetailViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvTitle = null;
    target.tvDescription = null;
  }
}
