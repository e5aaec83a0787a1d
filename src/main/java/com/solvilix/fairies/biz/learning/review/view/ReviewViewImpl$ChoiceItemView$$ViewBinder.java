/*
 * Binds a ChoiceItemView's cover image and answer-mark view from its container by id; binding
 * fails if either is missing, and unbind clears both fields.
 */
package com.solvilix.fairies.biz.learning.review.view;

import android.view.View;

import butterknife.ButterKnife;

public class ReviewViewImpl$ChoiceItemView$$ViewBinder<T extends ReviewViewImpl.ChoiceItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, com.solvilix.fairies.R.id.f9, "field 'ivCover'");
    target.ivCover = finder.castView(view, com.solvilix.fairies.R.id.f9, "field 'ivCover'");
    view = finder.findRequiredView(source, com.solvilix.fairies.R.id.dx, "field 'ivPrompt'");
    // The mark is stored as a plain View, so it is not cast.
    target.ivPrompt = view;
  }

  @Override public void unbind(T target) {
    target.ivCover = null;
    target.ivPrompt = null;
  }
}
