/*
 * Binds the three cover and title views of a WorkListViewHolder by id from the item view, then
 * clears them on unbind. Each view is required: a missing id or wrong type fails during
 * construction.
 */
package com.solvilix.fairies.biz.chants.worklist.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class WorkListAdapter$WorkListViewHolder_ViewBinding implements Unbinder {
  private WorkListAdapter.WorkListViewHolder target;

  @UiThread
  public WorkListAdapter$WorkListViewHolder_ViewBinding(WorkListAdapter.WorkListViewHolder target,
      View source) {
    this.target = target;

    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iy, "field 'mIvCover'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.iz, "field 'mTvTitle'", TextView.class);
    target.mTvChTitle = Utils.findRequiredViewAsType(source, R.id.j0, "field 'mTvChTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkListAdapter.WorkListViewHolder target = this.target;
    // A second unbind finds target already null and throws, so a binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCover = null;
    target.mTvTitle = null;
    target.mTvChTitle = null;
  }
}
