/*
 * Connects FreeSpeakReviewViewImpl's @BindView fields and its two @OnClick methods to views under
 * a root view, and undoes this in unbind. The constructor finds each view by id and casts it to
 * the field's type; Utils.findRequiredView throws when an id is missing, naming the field in the
 * message. The prev and next views also get click listeners that call onPrevClicked and
 * onNextClicked. Those two views are kept so unbind can remove the listeners.
 * ButterKnife.bind(target, source) finds this class by the target's class name plus the
 * _ViewBinding suffix.
 */
package com.solvilix.fairies.biz.learning.free.speak.review.view;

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

public class FreeSpeakReviewViewImpl_ViewBinding implements Unbinder {
  /**
   * Set until unbind; null marks the bindings as cleared.
   */
  private FreeSpeakReviewViewImpl target;

  /**
   * Held only so that unbind can detach its click listener.
   */
  private View prevView;

  private View nextView;

  @UiThread
  public FreeSpeakReviewViewImpl_ViewBinding(final FreeSpeakReviewViewImpl target, View source) {
    this.target = target;

    View view;
    target.mIvSpeaker = Utils.findRequiredViewAsType(source, R.id.fz, "field 'mIvSpeaker'", ImageView.class);
    target.mIvMic = Utils.findRequiredViewAsType(source, R.id.g0, "field 'mIvMic'", LongTouchTextView.class);
    target.mIvVoice = Utils.findRequiredViewAsType(source, R.id.g1, "field 'mIvVoice'", PlaybackView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fw, "field 'mViewPager'", ViewPager.class);
    target.mTvSentence = Utils.findRequiredViewAsType(source, R.id.fx, "field 'mTvSentence'", TextView.class);
    target.mTvPrompt = Utils.findRequiredViewAsType(source, R.id.g2, "field 'mTvPrompt'", TextView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.fy, "field 'mRatingBar'", RatingBar.class);
    // One lookup serves both the field and the click method, so the message names both.
    view = Utils.findRequiredView(source, R.id.g3, "field 'mBtnPrev' and method 'onPrevClicked'");
    target.mBtnPrev = view;
    prevView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrevClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.g4, "field 'mBtnNext' and method 'onNextClicked'");
    target.mBtnNext = view;
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClicked();
      }
    });
    target.mContainerAchievement = Utils.findRequiredView(source, R.id.fs, "field 'mContainerAchievement'");
    target.mAchievementRatingBar = Utils.findRequiredViewAsType(source, R.id.j2, "field 'mAchievementRatingBar'", RatingBar.class);
    target.mContainerLoginPrompt = Utils.findRequiredViewAsType(source, R.id.jc, "field 'mContainerLoginPrompt'", TextView.class);
    target.mContainerShareTitle = Utils.findRequiredView(source, R.id.jd, "field 'mContainerShareTitle'");
    target.mContainerShare = Utils.findRequiredView(source, R.id.je, "field 'mContainerShare'");
    target.mMicPromptRecording = Utils.findRequiredViewAsType(source, R.id.k9, "field 'mMicPromptRecording'", MicPromptView.class);
    target.mMicPromptRecordTimeout = Utils.findRequiredView(source, R.id.k_, "field 'mMicPromptRecordTimeout'");
    target.mLock = Utils.findRequiredView(source, R.id.g5, "field 'mLock'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FreeSpeakReviewViewImpl target = this.target;
    // A second unbind throws rather than running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field so the target no longer holds the views.
    target.mIvSpeaker = null;
    target.mIvMic = null;
    target.mIvVoice = null;
    target.mViewPager = null;
    target.mTvSentence = null;
    target.mTvPrompt = null;
    target.mRatingBar = null;
    target.mBtnPrev = null;
    target.mBtnNext = null;
    target.mContainerAchievement = null;
    target.mAchievementRatingBar = null;
    target.mContainerLoginPrompt = null;
    target.mContainerShareTitle = null;
    target.mContainerShare = null;
    target.mMicPromptRecording = null;
    target.mMicPromptRecordTimeout = null;
    target.mLock = null;

    // Detaches the click listeners so these views stop calling into the target.
    prevView.setOnClickListener(null);
    prevView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
