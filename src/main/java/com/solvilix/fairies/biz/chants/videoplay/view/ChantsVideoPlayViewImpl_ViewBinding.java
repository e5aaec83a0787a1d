/*
 * Connects ChantsVideoPlayViewImpl to its layout: the constructor looks up each required view in
 * source by id, casts it to the field's type, assigns it to target and attaches debouncing click
 * listeners that call the target's @OnClick methods. Views with click handlers are also kept in
 * private fields so unbind can detach their listeners. unbind nulls every bound field and listener
 * and may run only once; a second call throws IllegalStateException.
 */
package com.solvilix.fairies.biz.chants.videoplay.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.chants.videoplay.cview.ChantsControllerView;
import com.solvilix.tools.media.widget.curtain.CurtainView;
import com.solvilix.tools.media.widget.subtitle.SubtitleView;
import com.solvilix.tools.media.widget.video.VideoView;

public class ChantsVideoPlayViewImpl_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the bindings as already cleared.
   */
  private ChantsVideoPlayViewImpl target;

  /**
   * Each of these fields holds one clickable view so unbind can remove its listener; the two share
   * buttons held last are kept only here and not on target.
   */
  private View view2131755211;

  private View view2131755212;

  private View view2131755214;

  private View view2131755216;

  private View view2131755217;

  private View view2131755218;

  private View view2131755194;

  @UiThread
  public ChantsVideoPlayViewImpl_ViewBinding(final ChantsVideoPlayViewImpl target, View source) {
    this.target = target;

    // Reused holder for each view that gets a click listener.
    View view;
    // Each required lookup fails with the quoted field description if the id is missing or the
    // view has the wrong type.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.ek, "field 'mVideoView'", VideoView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.em, "field 'mSubTitle'", SubtitleView.class);
    target.mVideoContainer = Utils.findRequiredViewAsType(source, R.id.ej, "field 'mVideoContainer'", FrameLayout.class);
    target.mControllerView = Utils.findRequiredViewAsType(source, R.id.en, "field 'mControllerView'", ChantsControllerView.class);
    target.mCurtainView = Utils.findRequiredViewAsType(source, R.id.eo, "field 'mCurtainView'", CurtainView.class);
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.el, "field 'mCoverView'", ImageView.class);
    target.mEnTitle = Utils.findRequiredViewAsType(source, R.id.eq, "field 'mEnTitle'", TextView.class);
    target.mChTitle = Utils.findRequiredViewAsType(source, R.id.er, "field 'mChTitle'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.es, "field 'mDescription'", TextView.class);
    // The view is found first and cast after, so the same object is both assigned to the field and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.ec, "field 'mBackView' and method 'onExitClicked'");
    target.mBackView = Utils.castView(view, R.id.ec, "field 'mBackView'", ImageButton.class);
    view2131755194 = view;
    // DebouncingOnClickListener drops further clicks on any bound view until the main thread
    // re-enables them, so each tap forwards once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitClicked();
      }
    });
    // The toolbar is bound as a plain View, with no cast and no listener.
    target.mToolBar = Utils.findRequiredView(source, R.id.ei, "field 'mToolBar'");
    view = Utils.findRequiredView(source, R.id.f0, "field 'mFullScreenBackView' and method 'onReturnInFullScreenClicked'");
    target.mFullScreenBackView = Utils.castView(view, R.id.f0, "field 'mFullScreenBackView'", ImageButton.class);
    view2131755218 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReturnInFullScreenClicked();
      }
    });
    target.mShareLine = Utils.findRequiredViewAsType(source, R.id.ep, "field 'mShareLine'", LinearLayout.class);
    target.mShareContainer = Utils.findRequiredViewAsType(source, R.id.ex, "field 'mShareContainer'", LinearLayout.class);
    // mUnlockShareBtn and the next two views are stored as plain View, so no cast is made.
    view = Utils.findRequiredView(source, R.id.ew, "field 'mUnlockShareBtn' and method 'shareMomentToUnlock'");
    target.mUnlockShareBtn = view;
    view2131755214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareMomentToUnlock();
      }
    });
    view = Utils.findRequiredView(source, R.id.et, "field 'mTucaoBtn' and method 'gotoTucao'");
    target.mTucaoBtn = view;
    view2131755211 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoTucao();
      }
    });
    view = Utils.findRequiredView(source, R.id.eu, "field 'mSpeakBtn' and method 'onSpeakClicked'");
    target.mSpeakBtn = view;
    view2131755212 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeakClicked();
      }
    });
    target.mSpeakText = Utils.findRequiredViewAsType(source, R.id.ev, "field 'mSpeakText'", TextView.class);
    // These two share buttons are looked up only to attach listeners; ChantsVideoPlayViewImpl has
    // no field for them.
    view = Utils.findRequiredView(source, R.id.ey, "method 'onShareFriendClicked'");
    view2131755216 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareFriendClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ez, "method 'shareMoment'");
    view2131755217 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareMoment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChantsVideoPlayViewImpl target = this.target;
    // Makes unbind one-shot: target is read, checked and cleared before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every injected field so the target no longer references the layout views.
    target.mVideoView = null;
    target.mSubTitle = null;
    target.mVideoContainer = null;
    target.mControllerView = null;
    target.mCurtainView = null;
    target.mCoverView = null;
    target.mEnTitle = null;
    target.mChTitle = null;
    target.mDescription = null;
    target.mBackView = null;
    target.mToolBar = null;
    target.mFullScreenBackView = null;
    target.mShareLine = null;
    target.mShareContainer = null;
    target.mUnlockShareBtn = null;
    target.mTucaoBtn = null;
    target.mSpeakBtn = null;
    target.mSpeakText = null;

    // Detaches all seven click listeners so the views stop calling into the target.
    view2131755194.setOnClickListener(null);
    view2131755194 = null;
    view2131755218.setOnClickListener(null);
    view2131755218 = null;
    view2131755214.setOnClickListener(null);
    view2131755214 = null;
    view2131755211.setOnClickListener(null);
    view2131755211 = null;
    view2131755212.setOnClickListener(null);
    view2131755212 = null;
    view2131755216.setOnClickListener(null);
    view2131755216 = null;
    view2131755217.setOnClickListener(null);
    view2131755217 = null;
  }
}
