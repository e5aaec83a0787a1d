/*
 * Attaches SpeakWordViewImpl's annotated fields and click handlers to views found under the source
 * view when ButterKnife.bind runs. The constructor looks up each required id, casting where the
 * field has a specific type. Clicks on next and previous go through debouncing listeners to
 * onNextClicked and onPrevClicked. unbind undoes this once, nulling the fields and detaching both
 * listeners, and a second call throws.
 */
package com.solvilix.fairies.biz.learning.paid.speak.word.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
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

public class SpeakWordViewImpl_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and the null check there makes a repeat call fail.
   */
  private SpeakWordViewImpl target;

  /**
   * Kept apart from target.mBtnNext so its listener can still be detached after the target fields
   * are nulled.
   */
  private View viewNext;

  private View viewPrev;

  @UiThread
  public SpeakWordViewImpl_ViewBinding(SpeakWordViewImpl target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when its id is missing under source, so a layout lacking any of these
    // views fails at bind time rather than at first use.
    target.mIvSpeaker = Utils.findRequiredViewAsType(source, R.id.fz, "field 'mIvSpeaker'", ImageView.class);
    target.mIvMic = Utils.findRequiredViewAsType(source, R.id.g0, "field 'mIvMic'", LongTouchTextView.class);
    target.mVoice = Utils.findRequiredViewAsType(source, R.id.g1, "field 'mVoice'", PlaybackView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.kb, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.g4, "field 'mBtnNext' and method 'onNextClicked'");
    target.mBtnNext = view;
    viewNext = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap moves one word.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.g3, "field 'mBtnPrev' and method 'onPrevClicked'");
    target.mBtnPrev = view;
    viewPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrevClicked();
      }
    });
    target.mMicPromptRecording = Utils.findRequiredViewAsType(source, R.id.k9, "field 'mMicPromptRecording'", MicPromptView.class);
    target.mMicPromptRecordTimeout = Utils.findRequiredView(source, R.id.k_, "field 'mMicPromptRecordTimeout'");
    target.mWord = Utils.findRequiredViewAsType(source, R.id.gf, "field 'mWord'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpeakWordViewImpl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are touched so a repeat call fails at the check above.
    this.target = null;

    target.mIvSpeaker = null;
    target.mIvMic = null;
    target.mVoice = null;
    target.mRecyclerView = null;
    target.mBtnNext = null;
    target.mBtnPrev = null;
    target.mMicPromptRecording = null;
    target.mMicPromptRecordTimeout = null;
    target.mWord = null;

    viewNext.setOnClickListener(null);
    viewNext = null;
    viewPrev.setOnClickListener(null);
    viewPrev = null;
  }
}
