/*
 * Fills a DailyViewHolder's four view fields by looking each one up under its id in the item view,
 * and clears them again on unbind. unbind may run only once per instance.
 */
package com.solvilix.fairies.biz.daily.thiz.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class DailyAdapter$DailyViewHolder_ViewBinding implements Unbinder {
  private DailyAdapter.DailyViewHolder target;

  @UiThread
  public DailyAdapter$DailyViewHolder_ViewBinding(DailyAdapter.DailyViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and names
    // the field in the message.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.i5, "field 'ivCover'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'tvTitle'", TextView.class);
    target.ivLock = Utils.findRequiredViewAsType(source, R.id.g2, "field 'ivLock'", ImageView.class);
    target.containerCover = Utils.findRequiredView(source, R.id.i4, "field 'containerCover'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyAdapter.DailyViewHolder target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvTitle = null;
    target.ivLock = null;
    target.containerCover = null;
  }
}
