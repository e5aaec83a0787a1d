/*
 * Connects an activity's views and click handlers to the views found under a source view, and
 * later detaches them. The constructor looks up each required id under source, casts it where the
 * activity field has a specific type, and stores it in that field. For ids tied to a handler, it
 * also sets a debouncing click listener that calls the matching activity method. The six clickable
 * views are kept here as well, so unbind can remove their listeners. unbind clears the activity's
 * fields and those listeners, and it can succeed only once per binding.
 */
package com.solvilix.fairies.biz.chants.workshow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.pv.SolvilixViewPager;

public class SpeakWorkShowActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also makes it the marker that rejects a second unbind.
   */
  private SpeakWorkShowActivity target;

  /**
   * Held only so unbind can remove this view's click listener; the other view fields below follow
   * the same pattern.
   */
  private View viewPre;

  private View viewNext;

  private View viewPlay;

  private View viewShareFriend;

  private View viewShareMoment;

  private View viewBack;

  /**
   * Must run on the main thread. The activity's layout must already be inside source, because a
   * required lookup reports an error naming the field or method when its id is absent, rather than
   * leaving the field null.
   */
  @UiThread
  public SpeakWorkShowActivity_ViewBinding(final SpeakWorkShowActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the handler, so a failed lookup says which binding
    // broke.
    view = Utils.findRequiredView(source, R.id.gr, "field 'mIvLeft' and method 'onPreClicked'");
    target.mIvLeft = Utils.castView(view, R.id.gr, "field 'mIvLeft'", ImageView.class);
    viewPre = view;
    // The debouncing listener ignores further clicks on any debounced view until the main thread
    // re-enables clicking after the current one, so a quick double tap calls onPreClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.gs, "field 'mIvRight' and method 'onNextClicked'");
    target.mIvRight = Utils.castView(view, R.id.gs, "field 'mIvRight'", ImageView.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
    // These views have no handler and are only cast and stored in the activity.
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.gm, "field 'mIvAvatar'", ImageView.class);
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.gn, "field 'mTvNickname'", TextView.class);
    target.mIvVideoCover = Utils.findRequiredViewAsType(source, R.id.gx, "field 'mIvVideoCover'", ImageView.class);
    target.mTvVideoTitle = Utils.findRequiredViewAsType(source, R.id.gy, "field 'mTvVideoTitle'", TextView.class);
    target.mTvVideoChTitle = Utils.findRequiredViewAsType(source, R.id.gz, "field 'mTvVideoChTitle'", TextView.class);
    target.mIvShareTip = Utils.findRequiredViewAsType(source, R.id.h4, "field 'mIvShareTip'", ImageView.class);
    target.mVpWorkShow = Utils.findRequiredViewAsType(source, R.id.gp, "field 'mVpWorkShow'", SolvilixViewPager.class);
    // Stored as a plain View, so no cast is applied.
    target.mWorkCover = Utils.findRequiredView(source, R.id.gt, "field 'mWorkCover'");
    target.mBookPagesContainer = Utils.findRequiredView(source, R.id.go, "field 'mBookPagesContainer'");
    target.mTvSentence = Utils.findRequiredViewAsType(source, R.id.gq, "field 'mTvSentence'", TextView.class);
    // This id is bound only to a handler, so no activity field receives it.
    view = Utils.findRequiredView(source, R.id.gu, "method 'onPlayClicked'");
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.h2, "method 'onShareFriendClicked'");
    viewShareFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareFriendClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.h3, "method 'onShareMomentClicked'");
    viewShareMoment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareMomentClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ec, "method 'onBackClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and set to null before anything is cleared, so a repeated
    // call fails the check below.
    SpeakWorkShowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvLeft = null;
    target.mIvRight = null;
    target.mIvAvatar = null;
    target.mTvNickname = null;
    target.mIvVideoCover = null;
    target.mTvVideoTitle = null;
    target.mTvVideoChTitle = null;
    target.mIvShareTip = null;
    target.mVpWorkShow = null;
    target.mWorkCover = null;
    target.mBookPagesContainer = null;
    target.mTvSentence = null;

    // Removing each listener drops that anonymous class's reference to the activity.
    viewPre.setOnClickListener(null);
    viewPre = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewShareFriend.setOnClickListener(null);
    viewShareFriend = null;
    viewShareMoment.setOnClickListener(null);
    viewShareMoment = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
