/*
 * Fills in the title field of a SplashEffect: bind finds the required view with id cr in the
 * source and casts it into mTvTitle, and unbind sets that field back to null.
 */
package com.solvilix.fairies.biz.learning.common.effect;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvilix.fairies.R;

public class SplashEffect$$ViewBinder<T extends SplashEffect> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cr, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.cr, "field 'mTvTitle'");
  }

  @Override public void unbind(T target) {
    target.mTvTitle = null;
  }
}
