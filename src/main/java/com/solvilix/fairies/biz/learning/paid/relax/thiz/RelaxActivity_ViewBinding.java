/*
 * Binds RelaxActivity's RecyclerView field and hooks the back and summary buttons to onBackClicked
 * and onSummaryClicked. The two clickable views are kept in fields so that unbind can remove their
 * listeners. After unbind the target is null, and a second call throws IllegalStateException.
 */
package com.solvilix.fairies.biz.learning.paid.relax.thiz;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class RelaxActivity_ViewBinding implements Unbinder {
  private RelaxActivity target;

  private View backView;

  private View summaryView;

  @UiThread
  public RelaxActivity_ViewBinding(final RelaxActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fq, "field 'mRecyclerView'", RecyclerView.class);
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap does not call the handler twice.
    view = Utils.findRequiredView(source, R.id.ec, "method 'onBackClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ga, "method 'onSummaryClicked'");
    summaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSummaryClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RelaxActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // The listeners are removed from the views as well as the fields being nulled, because each
    // listener holds the activity and would otherwise still call it on a click after unbind.
    backView.setOnClickListener(null);
    backView = null;
    summaryView.setOnClickListener(null);
    summaryView = null;
  }
}
