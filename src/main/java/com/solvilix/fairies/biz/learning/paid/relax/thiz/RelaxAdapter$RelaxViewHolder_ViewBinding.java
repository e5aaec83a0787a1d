/*
 * Looks up the cover ImageView and title TextView of a relax row and stores them in
 * RelaxAdapter.RelaxViewHolder. Unbind nulls both fields and the binding's target, and throws
 * IllegalStateException on a second call.
 */
package com.solvilix.fairies.biz.learning.paid.relax.thiz;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class RelaxAdapter$RelaxViewHolder_ViewBinding implements Unbinder {
  private RelaxAdapter.RelaxViewHolder target;

  @UiThread
  public RelaxAdapter$RelaxViewHolder_ViewBinding(RelaxAdapter.RelaxViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at once, naming the field, if the row layout lacks the id or holds a view
    // of another class there.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.i5, "field 'ivCover'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RelaxAdapter.RelaxViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvTitle = null;
  }
}
