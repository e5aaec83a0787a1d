/*
 * Binds ReviewViewImpl's word text, its two choice containers and the splash container from the
 * layout, and sends back-button clicks to onBackPressed. unbind clears these fields and removes
 * the click listener.
 */
package com.solvilix.fairies.biz.learning.paid.review.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class ReviewViewImpl_ViewBinding implements Unbinder {
  private ReviewViewImpl target;

  /**
   * Kept so unbind can remove the click listener it sets.
   */
  private View viewBack;

  @UiThread
  public ReviewViewImpl_ViewBinding(final ReviewViewImpl target, View source) {
    this.target = target;

    View view;
    target.mTvWord = Utils.findRequiredViewAsType(source, R.id.gf, "field 'mTvWord'", TextView.class);
    target.mContainerChoiceLhs = Utils.findRequiredView(source, R.id.gg, "field 'mContainerChoiceLhs'");
    target.mContainerChoiceRhs = Utils.findRequiredView(source, R.id.gi, "field 'mContainerChoiceRhs'");
    target.mContainerSplash = Utils.findRequiredView(source, R.id.jn, "field 'mContainerSplash'");
    view = Utils.findRequiredView(source, R.id.ec, "method 'onBackPressed'");
    viewBack = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap calls onBackPressed
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReviewViewImpl target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvWord = null;
    target.mContainerChoiceLhs = null;
    target.mContainerChoiceRhs = null;
    target.mContainerSplash = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
