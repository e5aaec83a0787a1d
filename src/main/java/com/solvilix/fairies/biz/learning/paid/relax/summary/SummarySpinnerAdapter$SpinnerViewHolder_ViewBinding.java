/*
 * Connects the single title TextView of a spinner row to
 * SummarySpinnerAdapter.SpinnerViewHolder.ivTitle and nulls it on unbind. A second unbind throws
 * IllegalStateException because the target is already cleared.
 */
package com.solvilix.fairies.biz.learning.paid.relax.summary;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class SummarySpinnerAdapter$SpinnerViewHolder_ViewBinding implements Unbinder {
  private SummarySpinnerAdapter.SpinnerViewHolder target;

  @UiThread
  public SummarySpinnerAdapter$SpinnerViewHolder_ViewBinding(SummarySpinnerAdapter.SpinnerViewHolder target,
      View source) {
    this.target = target;

    // The view with this id must be a TextView; a missing id or a view of another class fails
    // here, with the field named in the message.
    target.ivTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'ivTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SummarySpinnerAdapter.SpinnerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitle = null;
  }
}
