/*
 * Fills a SettingViewHolder's three view fields from the row view by id. The constructor looks up
 * the title, switch and icon views, and unbind sets those fields back to null. Each lookup throws
 * if its id is missing or has the wrong view type, and calling unbind twice throws.
 */
package com.solvilix.fairies.biz.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class SettingAdapter$SettingViewHolder_ViewBinding implements Unbinder {
  private SettingAdapter.SettingViewHolder holder;

  @UiThread
  public SettingAdapter$SettingViewHolder_ViewBinding(SettingAdapter.SettingViewHolder holder,
                                                      View source) {
    this.holder = holder;

    holder.tvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'tvTitle'", TextView.class);
    holder.switchCompat = Utils.findRequiredViewAsType(source, R.id.im, "field 'switchCompat'", SwitchCompat.class);
    holder.ivIcon = Utils.findRequiredViewAsType(source, R.id.d9, "field 'ivIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read into a local and then cleared, so a second unbind finds null and fails with
    // the exception instead of clearing the fields again.
    SettingAdapter.SettingViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.tvTitle = null;
    holder.switchCompat = null;
    holder.ivIcon = null;
  }
}
