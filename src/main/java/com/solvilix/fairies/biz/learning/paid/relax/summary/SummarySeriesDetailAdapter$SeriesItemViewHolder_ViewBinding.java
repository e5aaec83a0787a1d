/*
 * Wires the four views of a series item row into the fields of
 * SummarySeriesDetailAdapter.SeriesItemViewHolder by looking up ids in the row's view tree, and
 * clears them again on unbind. The constructor must run before the holder's fields are read.
 * Unbind works once per binding: a second call finds the target already null and throws
 * IllegalStateException.
 */
package com.solvilix.fairies.biz.learning.paid.relax.summary;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class SummarySeriesDetailAdapter$SeriesItemViewHolder_ViewBinding implements Unbinder {
  private SummarySeriesDetailAdapter.SeriesItemViewHolder target;

  @UiThread
  public SummarySeriesDetailAdapter$SeriesItemViewHolder_ViewBinding(SummarySeriesDetailAdapter.SeriesItemViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails at once, with an error naming the field, when source lacks the
    // id or the view found has another class.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.i5, "field 'ivCover'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'tvTitle'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.io, "field 'tvTag'", TextView.class);
    target.ivLock = Utils.findRequiredView(source, R.id.g5, "field 'ivLock'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SummarySeriesDetailAdapter.SeriesItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvTitle = null;
    target.tvTag = null;
    target.ivLock = null;
  }
}
