/*
 * Binds a ChoiceItemView to its layout. The cover image and prompt view are looked up from the
 * item view, and unbind clears them.
 */
package com.solvilix.fairies.biz.learning.paid.review.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class ReviewViewImpl$ChoiceItemView_ViewBinding implements Unbinder {
  private ReviewViewImpl.ChoiceItemView target;

  @UiThread
  public ReviewViewImpl$ChoiceItemView_ViewBinding(ReviewViewImpl.ChoiceItemView target, View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.i5, "field 'ivCover'", ImageView.class);
    target.ivPrompt = Utils.findRequiredView(source, R.id.g2, "field 'ivPrompt'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ReviewViewImpl.ChoiceItemView target = this.target;
    // Unbinding twice is an error, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.ivPrompt = null;
  }
}
