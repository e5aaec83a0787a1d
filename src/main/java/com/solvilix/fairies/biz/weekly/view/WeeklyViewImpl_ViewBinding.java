/*
 * Wires WeeklyViewImpl's fields and click handlers to its layout for ButterKnife. The constructor
 * finds the picker header, the title and both RecyclerViews, and attaches click listeners to the
 * header, the background and the home control. It keeps those three views so that unbind can
 * detach the listeners. unbind nulls the fields and listeners, and fails if called twice.
 */
package com.solvilix.fairies.biz.weekly.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class WeeklyViewImpl_ViewBinding implements Unbinder {
  private WeeklyViewImpl target;

  private View spinnerView;

  private View bgView;

  private View homeView;

  @UiThread
  public WeeklyViewImpl_ViewBinding(final WeeklyViewImpl target, View source) {
    this.target = target;

    View view;
    // The header is fetched once and used both as the mTvWeeklySpinner field and as a click
    // target; a missing id makes the lookup throw.
    view = Utils.findRequiredView(source, R.id.ge, "field 'mTvWeeklySpinner' and method 'onWeeklySpinnerClicked'");
    target.mTvWeeklySpinner = Utils.castView(view, R.id.ge, "field 'mTvWeeklySpinner'", TextView.class);
    spinnerView = view;
    // DebouncingOnClickListener drops further clicks that arrive before the first one has been
    // handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onWeeklySpinnerClicked();
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'mTvTitle'", TextView.class);
    target.mRvWeeklyTask = Utils.findRequiredViewAsType(source, R.id.h8, "field 'mRvWeeklyTask'", RecyclerView.class);
    target.mRvWeeklySpinner = Utils.findRequiredViewAsType(source, R.id.gd, "field 'mRvWeeklySpinner'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ff, "method 'onBgClicked'");
    bgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBgClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.g, "method 'onHomeClicked'");
    homeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onHomeClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WeeklyViewImpl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvWeeklySpinner = null;
    target.mTvTitle = null;
    target.mRvWeeklyTask = null;
    target.mRvWeeklySpinner = null;

    // Listeners are removed from the kept views so that those views no longer reference the
    // target.
    spinnerView.setOnClickListener(null);
    spinnerView = null;
    bgView.setOnClickListener(null);
    bgView = null;
    homeView.setOnClickListener(null);
    homeView = null;
  }
}
