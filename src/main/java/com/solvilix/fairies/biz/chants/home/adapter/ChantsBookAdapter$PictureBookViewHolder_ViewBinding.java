/*
 * Binds a PictureBookViewHolder's cover image, title and description fields to views found by id
 * inside the item view. Butter Knife's required-view lookup fails if any view is missing or of the
 * wrong type. unbind nulls those fields and clears the target, so a second unbind throws
 * IllegalStateException.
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

public class ChantsBookAdapter$PictureBookViewHolder_ViewBinding implements Unbinder {
  private ChantsBookAdapter.PictureBookViewHolder target;

  @UiThread
  public ChantsBookAdapter$PictureBookViewHolder_ViewBinding(
      ChantsBookAdapter.PictureBookViewHolder target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the view is absent or of another
    // type.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.i5, "field 'ivCover'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.i7, "field 'tvDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChantsBookAdapter.PictureBookViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvTitle = null;
    target.tvDescription = null;
  }
}
