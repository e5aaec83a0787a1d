/*
 * Binds the word screen's views to WordViewImpl fields by resource id and attaches click handlers
 * for previous, next and back. Each handler is wrapped in a DebouncingOnClickListener, so rapid
 * repeated taps are collapsed into one. unbind nulls the same five fields that bind sets.
 */
package com.solvilix.fairies.biz.learning.word.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvilix.fairies.R;

public class WordViewImpl$$ViewBinder<T extends WordViewImpl> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field or method when the id is
    // missing from the source, so every id here must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.f9, "field 'mIvCover'");
    target.mIvCover = finder.castView(view, R.id.f9, "field 'mIvCover'");
    view = finder.findRequiredView(source, R.id.er, "field 'mTvWord'");
    target.mTvWord = finder.castView(view, R.id.er, "field 'mTvWord'");
    view = finder.findRequiredView(source, R.id.f_, "field 'mBtnPrev' and method 'onPrevClicked'");
    // The previous button is both a stored field and a click target; the next and back views are
    // click targets only and are not kept in fields.
    target.mBtnPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrevClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.f8, "field 'mBtnCard'");
    target.mBtnCard = view;
    view = finder.findRequiredView(source, R.id.g5, "field 'mContainerSplash'");
    target.mContainerSplash = view;
    view = finder.findRequiredView(source, R.id.dy, "method 'onNextClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.dt, "method 'onBackPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mIvCover = null;
    target.mTvWord = null;
    target.mBtnPrev = null;
    target.mBtnCard = null;
    target.mContainerSplash = null;
  }
}
