/*
 * Binds a VideoViewHolder's cover image, title, second title and lock icon fields to views found
 * by id inside the item view. Butter Knife's required-view lookup fails if any view is missing or
 * of the wrong type. unbind nulls all four fields and clears the target, so calling it a second
 * time throws IllegalStateException.
 */
package com.solvilix.fairies.biz.chants.home.adapter;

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

    // The quoted text names the field in the error raised when the view is absent or of another
    // type.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.i5, "field 'ivCover'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'tvTitle'", TextView.class);
    target.tvTitleCh = Utils.findRequiredViewAsType(source, R.id.i8, "field 'tvTitleCh'", TextView.class);
    target.ivLock = Utils.findRequiredViewAsType(source, R.id.g5, "field 'ivLock'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChantsVideoAdapter.VideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvTitle = null;
    target.tvTitleCh = null;
    target.ivLock = null;
  }
}
