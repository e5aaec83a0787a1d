/*
 * Binds a SpeakViewImpl to its layout. bind looks up each required view under source, casts it
 * into the target's field and attaches debounced click handlers that call the target's
 * onNextClicked and onBackPressed; unbind clears the fields again. bind must run before those
 * fields are read, which SpeakViewImpl ensures by calling ButterKnife.bind in its constructor.
 */
package com.solvilix.fairies.biz.learning.speak.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.misc.MicView;
import com.solvilix.fairies.common.cview.misc.RatingBar;

public class SpeakViewImpl$$ViewBinder<T extends SpeakViewImpl> implements ButterKnife.ViewBinder<T> {

  /**
   * Each lookup carries a description of the field or method, which appears in the failure when
   * the id is absent from source, so a layout change fails here instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.e0, "field 'mIvSpeaker'");
    target.mIvSpeaker = finder.castView(view, R.id.e0, "field 'mIvSpeaker'");
    view = finder.findRequiredView(source, R.id.f2, "field 'mIvMic'");
    target.mIvMic = finder.castView(view, R.id.f2, "field 'mIvMic'");
    view = finder.findRequiredView(source, R.id.f3, "field 'mIvVoice'");
    target.mIvVoice = finder.castView(view, R.id.f3, "field 'mIvVoice'");
    view = finder.findRequiredView(source, R.id.dw, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.dw, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.dz, "field 'mTvSentence'");
    target.mTvSentence = finder.castView(view, R.id.dz, "field 'mTvSentence'");
    view = finder.findRequiredView(source, R.id.dx, "field 'mTvPrompt'");
    target.mTvPrompt = finder.castView(view, R.id.dx, "field 'mTvPrompt'");
    view = finder.findRequiredView(source, R.id.f1, "field 'mRatingBar'");
    target.mRatingBar = finder.castView(view, R.id.f1, "field 'mRatingBar'");
    // One lookup serves both the mBtnNext field and the click handler; the debouncing listener
    // ignores rapid repeat clicks.
    view = finder.findRequiredView(source, R.id.dy, "field 'mBtnNext' and method 'onNextClicked'");
    target.mBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNextClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.g5, "field 'mContainerSplash'");
    target.mContainerSplash = view;
    // This view is bound only for its click, so no field holds it and unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.dt, "method 'onBackPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mIvSpeaker = null;
    target.mIvMic = null;
    target.mIvVoice = null;
    target.mViewPager = null;
    target.mTvSentence = null;
    target.mTvPrompt = null;
    target.mRatingBar = null;
    target.mBtnNext = null;
    target.mContainerSplash = null;
  }
}
