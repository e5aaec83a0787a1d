/*
 * Connects a FreeSpeakViewImpl to its layout. bind looks up each required view under source by id,
 * stores it in the target's package-private field, and attaches click listeners that forward to
 * the target's handler methods. unbind sets the same fields back to null. bind must run before any
 * of those fields are read. unbind clears only the fields and leaves the click listeners on the
 * views.
 */
package com.solvilix.fairies.biz.learning.free.speak.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvilix.fairies.R;

public class FreeSpeakViewImpl$$ViewBinder<T extends com.solvilix.fairies.biz.learning.free.speak.view.FreeSpeakViewImpl> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.em, "field 'mIvSpeaker'");
    target.mIvSpeaker = finder.castView(view, R.id.em, "field 'mIvSpeaker'");
    view = finder.findRequiredView(source, R.id.en, "field 'mIvMic'");
    target.mIvMic = finder.castView(view, R.id.en, "field 'mIvMic'");
    view = finder.findRequiredView(source, R.id.eo, "field 'mIvVoice'");
    target.mIvVoice = finder.castView(view, R.id.eo, "field 'mIvVoice'");
    view = finder.findRequiredView(source, R.id.ei, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.ei, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.ej, "field 'mTvSentence'");
    target.mTvSentence = finder.castView(view, R.id.ej, "field 'mTvSentence'");
    view = finder.findRequiredView(source, R.id.ep, "field 'mTvPrompt'");
    target.mTvPrompt = finder.castView(view, R.id.ep, "field 'mTvPrompt'");
    view = finder.findRequiredView(source, R.id.ek, "field 'mRatingBar'");
    target.mRatingBar = finder.castView(view, R.id.ek, "field 'mRatingBar'");
    // mBtnNext is declared as a plain View, so the found view is assigned directly without a
    // castView check.
    view = finder.findRequiredView(source, R.id.el, "field 'mBtnNext' and method 'onNextClicked'");
    target.mBtnNext = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap calls
    // onNextClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.ee, "field 'mContainerAchievement'");
    target.mContainerAchievement = view;
    view = finder.findRequiredView(source, R.id.gf, "field 'mAchievementRatingBar'");
    target.mAchievementRatingBar = finder.castView(view, R.id.gf, "field 'mAchievementRatingBar'");
    view = finder.findRequiredView(source, R.id.gk, "field 'mContainerLoginPrompt' and method 'onLoginClicked'");
    // The same view is both cast into the TextView field and given a click listener, so tapping
    // the login prompt text itself triggers onLoginClicked.
    target.mContainerLoginPrompt = finder.castView(view, R.id.gk, "field 'mContainerLoginPrompt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClicked();
      }
    });
    // The back, retry and speak views get only listeners and no field, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.dt, "method 'onBackPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.eg, "method 'onRetryClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.eh, "method 'onSpeakClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeakClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mIvSpeaker = null;
    target.mIvMic = null;
    target.mIvVoice = null;
    target.mViewPager = null;
    target.mTvSentence = null;
    target.mTvPrompt = null;
    target.mRatingBar = null;
    target.mBtnNext = null;
    target.mContainerAchievement = null;
    target.mAchievementRatingBar = null;
    target.mContainerLoginPrompt = null;
  }
}
