/*
 * Copies views from a layout into the package-visible fields of a SpeakViewImpl, wires its click
 * handlers, and later clears those fields again. bind looks up each view by id under source, casts
 * it to the field's declared type and assigns it. The next button and the back control get
 * debounced listeners that call the target's onNextClicked and onBackPressed. unbind only nulls
 * the stored fields and leaves the listeners on the views.
 */
package com.solvilix.fairies.biz.learning.common.speak.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvilix.fairies.R;

public class SpeakViewImpl$$ViewBinder<T extends SpeakViewImpl> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: the quoted description names the field or method in the error
    // raised when the id is missing under source.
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
    view = finder.findRequiredView(source, R.id.el, "field 'mBtnNext' and method 'onNextClicked'");
    // Stored as a plain View, so no cast is needed; the same view also gets the debounced handler
    // for the next action.
    target.mBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onNextClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.gr, "field 'mContainerSplash'");
    target.mContainerSplash = view;
    // This view only gets a listener and is kept in no field, which is why unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.dt, "method 'onBackPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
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
