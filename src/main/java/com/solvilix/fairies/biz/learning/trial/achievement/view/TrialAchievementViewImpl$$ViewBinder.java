/*
 * Connects TrialAchievementViewImpl to its layout for ButterKnife. bind looks up the title text,
 * the rating bar and two buttons under the given source, and routes each button's click to the
 * matching view method. unbind clears the same four fields.
 */
package com.solvilix.fairies.biz.learning.trial.achievement.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.misc.RatingBar;

public class TrialAchievementViewImpl$$ViewBinder<T extends com.solvilix.fairies.biz.learning.trial.achievement.view.TrialAchievementViewImpl> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.ge, "field 'mTvTitle'"), R.id.ge, "field 'mTvTitle'");
    target.mRatingBar = (RatingBar) finder.castView((View) finder.findRequiredView(source, R.id.gf, "field 'mRatingBar'"), R.id.gf, "field 'mRatingBar'");
    // findRequiredView fails when the id is absent, and the description string names both the
    // field and the click handler in that failure message.
    target.mBtnNext = (View) finder.findRequiredView(source, R.id.gi, "field 'mBtnNext' and method 'onNextClicked'");
    // DebouncingOnClickListener drops repeated clicks that arrive before it resets, so a fast
    // double tap reaches onNextClicked once.
    target.mBtnNext.setOnClickListener(
      new DebouncingOnClickListener() {

        @Override
       public void doClick(
         View p0
       ) {
          target.onNextClicked();
        }
      });
    target.mBtnGoToCourse = (View) finder.findRequiredView(source, R.id.ha, "field 'mBtnGoToCourse' and method 'onFinishedClicked'");
    target.mBtnGoToCourse.setOnClickListener(
      new DebouncingOnClickListener() {

        @Override
       public void doClick(
         View p0
       ) {
          target.onFinishedClicked();
        }
      });
  }

  /**
   * Listeners set in bind stay on their views; only the target's field references are released.
   */
  @Override
  public void unbind(T target) {
    target.mTvTitle = null;
    target.mRatingBar = null;
    target.mBtnNext = null;
    target.mBtnGoToCourse = null;
  }
}
