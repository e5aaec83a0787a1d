/*
 * Connects a WeeklyTaskAdapter.WeeklyTaskViewHolder to its item layout for ButterKnife. The
 * constructor finds the lock view, cover ImageView and title TextView by id and writes them into
 * the holder, and unbind nulls all three.
 */
package com.solvilix.fairies.biz.weekly.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class WeeklyTaskAdapter$WeeklyTaskViewHolder_ViewBinding implements Unbinder {
  private WeeklyTaskAdapter.WeeklyTaskViewHolder target;

  @UiThread
  public WeeklyTaskAdapter$WeeklyTaskViewHolder_ViewBinding(WeeklyTaskAdapter.WeeklyTaskViewHolder target,
      View source) {
    this.target = target;

    // The lock indicator is looked up as a plain View because the holder only toggles its
    // visibility; a missing id makes these required lookups throw.
    target.ivLock = Utils.findRequiredView(source, R.id.g5, "field 'ivLock'");
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.i5, "field 'ivCover'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeeklyTaskAdapter.WeeklyTaskViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLock = null;
    target.ivCover = null;
    target.tvTitle = null;
  }
}
