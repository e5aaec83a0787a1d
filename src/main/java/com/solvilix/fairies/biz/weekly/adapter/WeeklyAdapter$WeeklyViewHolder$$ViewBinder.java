/*
 * Binds and unbinds the title TextView of a weekly row holder: bind finds the required view by id
 * and casts it into the holder's field, and unbind clears that field.
 */
package com.solvilix.fairies.biz.weekly.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvilix.fairies.R;

public class WeeklyAdapter$WeeklyViewHolder$$ViewBinder<T extends WeeklyAdapter.WeeklyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cr, "field 'ivTitle'");
    target.ivTitle = finder.castView(view, R.id.cr, "field 'ivTitle'");
  }

  @Override
  public void unbind(T target) {
    target.ivTitle = null;
  }
}
