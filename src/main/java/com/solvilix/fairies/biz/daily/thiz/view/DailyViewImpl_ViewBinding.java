/*
 * Attaches DailyViewImpl's title and list fields and its back-button handler to views found in a
 * source view, and detaches them on unbind, which may run once.
 */
package com.solvilix.fairies.biz.daily.thiz.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class DailyViewImpl_ViewBinding implements Unbinder {
  private DailyViewImpl target;

  private View backView;

  @UiThread
  public DailyViewImpl_ViewBinding(final DailyViewImpl target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'mTvTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fq, "field 'mRecyclerView'", RecyclerView.class);
    // The back view is kept in a field so unbind can remove its click listener.
    view = Utils.findRequiredView(source, R.id.ec, "method 'onBackClicked'");
    backView = view;
    // DebouncingOnClickListener ignores further clicks until its reset has been posted on the main
    // thread, so a rapid double tap calls onBackClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyViewImpl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mRecyclerView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
