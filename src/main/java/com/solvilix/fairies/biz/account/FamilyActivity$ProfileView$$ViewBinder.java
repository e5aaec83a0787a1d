/*
 * Fills a ProfileView's avatar, title and camera fields from the views under one card container,
 * failing if an id is missing or has the wrong view type; unbind nulls the same three fields.
 */
package com.solvilix.fairies.biz.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvilix.fairies.R;

public class FamilyActivity$ProfileView$$ViewBinder<T extends FamilyActivity.ProfileView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.e2, "field 'ivAvatar'");
    // castView converts the found View to the field's declared type, ImageView here.
    target.ivAvatar = finder.castView(view, R.id.e2, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.cr, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.cr, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.g0, "field 'ivCamera'");
    target.ivCamera = finder.castView(view, R.id.g0, "field 'ivCamera'");
  }

  @Override
  public void unbind(T target) {
    target.ivAvatar = null;
    target.tvTitle = null;
    target.ivCamera = null;
  }
}
