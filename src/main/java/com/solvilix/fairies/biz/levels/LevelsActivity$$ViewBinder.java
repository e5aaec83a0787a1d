/*
 * Binds the home image view of LevelsActivity by resource id and nulls it again on unbind;
 * findRequiredView fails if the id is absent.
 */
package com.solvilix.fairies.biz.levels;

import android.view.View;

import butterknife.ButterKnife;

import com.solvilix.fairies.R;

public class LevelsActivity$$ViewBinder<T extends LevelsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.eh, "field 'mHomeImageView'");
    target.mHomeImageView = finder.castView(view, R.id.eh, "field 'mHomeImageView'");
  }

  @Override
  public void unbind(T target) {
    target.mHomeImageView = null;
  }
}
