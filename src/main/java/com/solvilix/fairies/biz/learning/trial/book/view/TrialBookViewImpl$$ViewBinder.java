/*
 * Binds TrialBookViewImpl's fields for ButterKnife. bind finds the pager, the speaker image, the
 * sentence and prompt texts, the Next button and the splash container under the source view. It
 * also attaches debounced click handlers to Next and to the back control. unbind nulls the six
 * fields; the back control has no field, so there is nothing of it to clear.
 */
package com.solvilix.fairies.biz.learning.trial.book.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvilix.fairies.R;

public class TrialBookViewImpl$$ViewBinder<T extends com.solvilix.fairies.biz.learning.trial.book.view.TrialBookViewImpl> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view variable is reused across lookups, and each assignment replaces it before
    // use.
    view = (View) finder.findRequiredView(source, R.id.ei, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.ei, "field 'mViewPager'");
    target.mIvSpeaker = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.em, "field 'mIvSpeaker'"), R.id.em, "field 'mIvSpeaker'");
    target.mTvSentence = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.ej, "field 'mTvSentence'"), R.id.ej, "field 'mTvSentence'");
    target.mTvPrompt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.ep, "field 'mTvPrompt'"), R.id.ep, "field 'mTvPrompt'");
    view = (View) finder.findRequiredView(source, R.id.el, "field 'mBtnNext' and method 'onNextClicked'");
    target.mBtnNext = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {

        @Override
       public void doClick(
         View p0
       ) {
          target.onNextClicked();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.gr, "field 'mContainerSplash'");
    target.mContainerSplash = view;
    ((View) finder.findRequiredView(source, R.id.dt, "method 'onBackPressed'")).setOnClickListener(
      new DebouncingOnClickListener() {

        // Routes to the view's own onBackPressed, which passes the press on to the activity's back
        // handling.
        @Override
       public void doClick(
         View p0
       ) {
          target.onBackPressed();
        }
      });
  }

  /**
   * Click listeners set in bind stay attached to their views; only the target's references are
   * dropped.
   */
  @Override
  public void unbind(T target) {
    target.mViewPager = null;
    target.mIvSpeaker = null;
    target.mTvSentence = null;
    target.mTvPrompt = null;
    target.mBtnNext = null;
    target.mContainerSplash = null;
  }
}
