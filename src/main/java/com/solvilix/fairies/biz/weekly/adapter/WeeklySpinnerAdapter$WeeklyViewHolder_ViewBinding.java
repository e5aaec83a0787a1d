/*
 * Connects a WeeklySpinnerAdapter.WeeklyViewHolder to its item layout for ButterKnife. The
 * constructor looks up the title TextView by id and stores it in the holder, and unbind clears it
 * again.
 */
package com.solvilix.fairies.biz.weekly.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class WeeklySpinnerAdapter$WeeklyViewHolder_ViewBinding implements Unbinder {
  private WeeklySpinnerAdapter.WeeklyViewHolder target;

  @UiThread
  public WeeklySpinnerAdapter$WeeklyViewHolder_ViewBinding(WeeklySpinnerAdapter.WeeklyViewHolder target,
      View source) {
    this.target = target;

    target.ivTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'ivTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeeklySpinnerAdapter.WeeklyViewHolder target = this.target;
    // A second unbind finds target already null and fails, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitle = null;
  }
}
