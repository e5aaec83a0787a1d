/*
 * Connects SpeakView to its layout: each field is looked up by id in the source view, and the four
 * clickable views get DebouncingOnClickListeners that call the matching handler on the target.
 * References to those views are kept so that unbind can detach the listeners and null every field.
 * unbind may run once; a second call throws IllegalStateException.
 */
package com.solvilix.fairies.biz.chants.speak.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.misc.LongTouchImageView;

public class SpeakView_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private SpeakView target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View viewFinished;

  private View viewNextArrow;

  private View viewPreArrow;

  private View viewBack;

  @UiThread
  public SpeakView_ViewBinding(final SpeakView target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the field if the id is missing from the layout or has another
    // type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.f2, "field 'mToolbar'", Toolbar.class);
    target.mTvSentence = Utils.findRequiredViewAsType(source, R.id.f8, "field 'mTvSentence'", TextView.class);
    target.mIvPicture = Utils.findRequiredViewAsType(source, R.id.f4, "field 'mIvPicture'", ImageView.class);
    target.mTvDefinition = Utils.findRequiredViewAsType(source, R.id.f9, "field 'mTvDefinition'", TextView.class);
    target.mIvRecord = Utils.findRequiredViewAsType(source, R.id.fb, "field 'mIvRecord'", LongTouchImageView.class);
    target.mIvOriginalSpeaker = Utils.findRequiredViewAsType(source, R.id.fa, "field 'mIvOriginalSpeaker'", ImageView.class);
    target.mIvUserSpeaker = Utils.findRequiredViewAsType(source, R.id.fc, "field 'mIvUserSpeaker'", ImageView.class);
    // Looked up once and then cast, because the same view is both a field and a click target.
    view = Utils.findRequiredView(source, R.id.f_, "field 'mIvNextArrow' and method 'onNextClicked'");
    target.mIvNextArrow = Utils.castView(view, R.id.f_, "field 'mIvNextArrow'", ImageView.class);
    viewNextArrow = view;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding to the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.f7, "field 'mIvPreArrow' and method 'onPreClicked'");
    target.mIvPreArrow = Utils.castView(view, R.id.f7, "field 'mIvPreArrow'", ImageView.class);
    viewPreArrow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPreClicked();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.f5, "field 'mProgressBar'", ProgressBar.class);
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.f6, "field 'mTvProgress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fe, "field 'mTvFinished' and method 'onFinishedClicked'");
    target.mTvFinished = Utils.castView(view, R.id.fe, "field 'mTvFinished'", TextView.class);
    viewFinished = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinishedClicked();
      }
    });
    target.mTvRecordText = Utils.findRequiredViewAsType(source, R.id.fd, "field 'mTvRecordText'", TextView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.f1, "field 'mRootView'", ViewGroup.class);
    // The back button has no field, only its click handler.
    view = Utils.findRequiredView(source, R.id.f3, "method 'onBackClicker'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicker();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SpeakView target = this.target;
    // Fails fast on a second unbind instead of running into null references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTvSentence = null;
    target.mIvPicture = null;
    target.mTvDefinition = null;
    target.mIvRecord = null;
    target.mIvOriginalSpeaker = null;
    target.mIvUserSpeaker = null;
    target.mIvNextArrow = null;
    target.mIvPreArrow = null;
    target.mProgressBar = null;
    target.mTvProgress = null;
    target.mTvFinished = null;
    target.mTvRecordText = null;
    target.mRootView = null;

    // Removing the listeners stops the views from keeping the target alive through the anonymous
    // classes.
    viewNextArrow.setOnClickListener(null);
    viewNextArrow = null;
    viewPreArrow.setOnClickListener(null);
    viewPreArrow = null;
    viewFinished.setOnClickListener(null);
    viewFinished = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
