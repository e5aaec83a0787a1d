/*
 * Connects a ReviewViewImpl to its layout. bind looks up each required view in source by id, casts
 * the word label to its field type, and stores the three containers as plain Views. It also wires
 * a click on R.id.dt to onBackPressed. unbind nulls the four fields again.
 */
package com.solvilix.fairies.biz.learning.review.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ReviewViewImpl$$ViewBinder<T extends ReviewViewImpl> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, com.solvilix.fairies.R.id.er, "field 'mTvWord'");
    target.mTvWord = finder.castView(view, com.solvilix.fairies.R.id.er, "field 'mTvWord'");
    view = finder.findRequiredView(source, com.solvilix.fairies.R.id.es, "field 'mContainerChoiceLhs'");
    target.mContainerChoiceLhs = view;
    view = finder.findRequiredView(source, com.solvilix.fairies.R.id.eu, "field 'mContainerChoiceRhs'");
    target.mContainerChoiceRhs = view;
    view = finder.findRequiredView(source, com.solvilix.fairies.R.id.g5, "field 'mContainerSplash'");
    target.mContainerSplash = view;
    view = finder.findRequiredView(source, com.solvilix.fairies.R.id.dt, "method 'onBackPressed'");
    // The debouncing listener filters out rapid repeat taps, so a double tap does not call
    // onBackPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  /**
   * Only the fields are cleared here; the back click listener stays attached to its view.
   */
  @Override public void unbind(T target) {
    target.mTvWord = null;
    target.mContainerChoiceLhs = null;
    target.mContainerChoiceRhs = null;
    target.mContainerSplash = null;
  }
}
