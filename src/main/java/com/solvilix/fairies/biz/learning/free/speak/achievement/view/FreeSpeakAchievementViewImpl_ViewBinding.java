/*
 * Wires FreeSpeakAchievementViewImpl to its layout. The constructor looks up each required view
 * under source, stores it in the target's fields and attaches debouncing click listeners that call
 * the target's handlers. unbind reverses this and may run only once. The clicked views are kept
 * here so that their listeners can be removed.
 */
package com.solvilix.fairies.biz.learning.free.speak.achievement.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.misc.RatingBar;

public class FreeSpeakAchievementViewImpl_ViewBinding implements Unbinder {
  private FreeSpeakAchievementViewImpl target;

  private View loginPromptView;

  private View shareWechatView;

  private View shareMomentView;

  @UiThread
  public FreeSpeakAchievementViewImpl_ViewBinding(FreeSpeakAchievementViewImpl target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the quoted text names the field or method
    // that needed it.
    target.mContainerAchievement = Utils.findRequiredView(source, R.id.fs, "field 'mContainerAchievement'");
    target.mAchievementRatingBar = Utils.findRequiredViewAsType(source, R.id.j2, "field 'mAchievementRatingBar'", RatingBar.class);
    // One lookup serves both the field and the click handler, so the description names both.
    view = Utils.findRequiredView(source, R.id.jc, "field 'mContainerLoginPrompt' and method 'onLoginClicked'");
    // castView fails if the view found for jc is not a TextView.
    target.mContainerLoginPrompt = Utils.castView(view, R.id.jc, "field 'mContainerLoginPrompt'", TextView.class);
    loginPromptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClicked();
      }
    });
    target.mContainerShareTitle = Utils.findRequiredView(source, R.id.jd, "field 'mContainerShareTitle'");
    target.mContainerShare = Utils.findRequiredView(source, R.id.je, "field 'mContainerShare'");
    view = Utils.findRequiredView(source, R.id.jf, "method 'onShareWechatClicked'");
    shareWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareWechatClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.jg, "method 'onShareMomentClicked'");
    shareMomentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareMomentClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FreeSpeakAchievementViewImpl target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerAchievement = null;
    target.mAchievementRatingBar = null;
    target.mContainerLoginPrompt = null;
    target.mContainerShareTitle = null;
    target.mContainerShare = null;

    // Removing the listeners stops later taps from reaching the released target.
    loginPromptView.setOnClickListener(null);
    loginPromptView = null;
    shareWechatView.setOnClickListener(null);
    shareWechatView = null;
    shareMomentView.setOnClickListener(null);
    shareMomentView = null;
  }
}
