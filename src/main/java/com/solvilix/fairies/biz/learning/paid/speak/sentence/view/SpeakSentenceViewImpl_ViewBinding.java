/*
 * Wires SpeakSentenceViewImpl to its layout. ButterKnife.bind in that class's constructor reaches
 * this constructor, which finds each view by id under source, casts it to the field's type and
 * assigns it. It also attaches debounced click handlers that call onNextClicked, onPrevClicked and
 * onBackPressed. unbind() reverses this by nulling every field and detaching the three handlers.
 */
package com.solvilix.fairies.biz.learning.paid.speak.sentence.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.misc.LongTouchTextView;
import com.solvilix.fairies.common.cview.misc.MicPromptView;
import com.solvilix.fairies.common.cview.misc.PlaybackView;
import com.solvilix.fairies.common.cview.misc.RatingBar;

public class SpeakSentenceViewImpl_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private SpeakSentenceViewImpl target;

  /**
   * The clicked views are kept here as well as in target fields because unbind clears the target
   * fields before detaching listeners; the back view has no target field at all.
   */
  private View viewBtnNext;

  private View viewBtnPrev;

  private View viewBack;

  @UiThread
  public SpeakSentenceViewImpl_ViewBinding(final SpeakSentenceViewImpl target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source, naming the quoted field or method in
    // the message, so a layout mismatch surfaces at bind time.
    target.mIvSpeaker = Utils.findRequiredViewAsType(source, R.id.fz, "field 'mIvSpeaker'", ImageView.class);
    target.mMic = Utils.findRequiredViewAsType(source, R.id.g0, "field 'mMic'", LongTouchTextView.class);
    target.mVoice = Utils.findRequiredViewAsType(source, R.id.g1, "field 'mVoice'", PlaybackView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fw, "field 'mViewPager'", ViewPager.class);
    target.mTvSentence = Utils.findRequiredViewAsType(source, R.id.fx, "field 'mTvSentence'", TextView.class);
    target.mTvPrompt = Utils.findRequiredViewAsType(source, R.id.g2, "field 'mTvPrompt'", TextView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.fy, "field 'mRatingBar'", RatingBar.class);
    view = Utils.findRequiredView(source, R.id.g4, "field 'mBtnNext' and method 'onNextClicked'");
    target.mBtnNext = view;
    viewBtnNext = view;
    // The debouncing listener drops further clicks that arrive in quick succession after one is
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.g3, "field 'mBtnPrev' and method 'onPrevClicked'");
    target.mBtnPrev = view;
    viewBtnPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrevClicked();
      }
    });
    target.mLock = Utils.findRequiredView(source, R.id.g5, "field 'mLock'");
    target.mMicPromptRecording = Utils.findRequiredViewAsType(source, R.id.k9, "field 'mMicPromptRecording'", MicPromptView.class);
    target.mMicPromptRecordTimeout = Utils.findRequiredView(source, R.id.k_, "field 'mMicPromptRecordTimeout'");
    view = Utils.findRequiredView(source, R.id.ec, "method 'onBackPressed'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SpeakSentenceViewImpl target = this.target;
    // A second unbind throws instead of touching views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvSpeaker = null;
    target.mMic = null;
    target.mVoice = null;
    target.mViewPager = null;
    target.mTvSentence = null;
    target.mTvPrompt = null;
    target.mRatingBar = null;
    target.mBtnNext = null;
    target.mBtnPrev = null;
    target.mLock = null;
    target.mMicPromptRecording = null;
    target.mMicPromptRecordTimeout = null;

    // Detaching the listeners stops these views from holding the anonymous handlers, which
    // reference target.
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
    viewBtnPrev.setOnClickListener(null);
    viewBtnPrev = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
