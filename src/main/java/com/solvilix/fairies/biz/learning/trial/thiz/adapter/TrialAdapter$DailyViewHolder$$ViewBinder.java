/*
 * Binds a DailyViewHolder to its row layout: bind finds the required cover image and title views
 * by id and casts them into the holder's fields, and unbind sets both fields back to null.
 */
package com.solvilix.fairies.biz.learning.trial.thiz.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvilix.fairies.R;

public class TrialAdapter$DailyViewHolder$$ViewBinder<T extends TrialAdapter.DailyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.f8, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.f8, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.cr, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.cr, "field 'tvTitle'");
  }

  @Override public void unbind(T target) {
    target.ivCover = null;
    target.tvTitle = null;
  }
}
