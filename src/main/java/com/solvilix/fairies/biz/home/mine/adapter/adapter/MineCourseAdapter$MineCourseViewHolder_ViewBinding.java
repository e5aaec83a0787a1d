/*
 * Fills the four view fields of a MineCourseViewHolder from its row and clears them on unbind.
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

public class MineCourseAdapter$MineCourseViewHolder_ViewBinding implements Unbinder {
  private MineCourseAdapter.MineCourseViewHolder target;

  @UiThread
  public MineCourseAdapter$MineCourseViewHolder_ViewBinding(MineCourseAdapter.MineCourseViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws, naming the field, when the id is missing or the view has the
    // wrong class.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.i5, "field 'ivCover'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'tvTitle'", TextView.class);
    target.tvExpire = Utils.findRequiredViewAsType(source, R.id.ic, "field 'tvExpire'", TextView.class);
    target.mContainerExpire = Utils.findRequiredView(source, R.id.ib, "field 'mContainerExpire'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MineCourseAdapter.MineCourseViewHolder target = this.target;
    // Because target is cleared first, a second unbind throws. The fields are then nulled so the
    // holder drops its references to the row's views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvTitle = null;
    target.tvExpire = null;
    target.mContainerExpire = null;
  }
}
