/*
 * Connects SettingActivity to its layout for ButterKnife. The constructor stores the R.id.gj view
 * in mRecyclerView and makes a click on R.id.ec call onBackClicked. unbind clears both links, and
 * a second call throws because target is already null.
 */
package com.solvilix.fairies.biz.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View backView;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
    // RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.gj, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ec, "method 'onBackClicked'");
    backView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so one burst of taps calls
    // onBackClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // The kept backView reference lets unbind remove the listener, so the view no longer holds the
    // activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
