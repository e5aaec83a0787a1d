/*
 * Connects ChantsCardPlayActivity's annotated fields and click handlers to the views in its
 * layout, and unbind reverses this. The constructor looks up each required view by id and casts it
 * to the field's type. For each of the five clickable views it keeps the view in a private field
 * and attaches a listener that calls the matching activity method. unbind clears the activity
 * fields, detaches those five listeners and may run only once.
 */
package com.solvilix.fairies.biz.chants.activity;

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
import com.solvilix.tools.media.widget.controller.ControllerView;
import com.solvilix.tools.media.widget.curtain.CurtainView;
import com.solvilix.tools.media.widget.subtitle.SubtitleView;
import com.solvilix.tools.media.widget.video.VideoView;

public class ChantsCardPlayActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and that is how a second unbind is detected.
   */
  private ChantsCardPlayActivity target;

  /**
   * These five fields hold the views that received click listeners, kept only so unbind can detach
   * them.
   */
  private View view2131689679;

  private View view2131689658;

  private View view2131689677;

  private View view2131689678;

  private View view2131689675;

  /**
   * Required lookups fail when a view with the id is missing or has another type, so the layout
   * must contain every bound view.
   */
  @UiThread
  public ChantsCardPlayActivity_ViewBinding(final ChantsCardPlayActivity target, View source) {
    this.target = target;

    View view;
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.ek, "field 'mVideoView'", VideoView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.em, "field 'mSubTitle'", SubtitleView.class);
    target.mVideoContainer = Utils.findRequiredViewAsType(source, R.id.ej, "field 'mVideoContainer'", FrameLayout.class);
    target.mControllerView = Utils.findRequiredViewAsType(source, R.id.en, "field 'mControllerView'", ControllerView.class);
    target.mCurtainView = Utils.findRequiredViewAsType(source, R.id.eo, "field 'mCurtainView'", CurtainView.class);
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.el, "field 'mCoverView'", ImageView.class);
    target.mEnTitle = Utils.findRequiredViewAsType(source, R.id.eq, "field 'mEnTitle'", TextView.class);
    target.mChTitle = Utils.findRequiredViewAsType(source, R.id.er, "field 'mChTitle'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.es, "field 'mDescription'", TextView.class);
    // The back button is both a field and a click target, so it is found once, cast into the field
    // and then given a listener.
    view = Utils.findRequiredView(source, R.id.ec, "field 'mBackView' and method 'onExitClicked'");
    target.mBackView = Utils.castView(view, R.id.ec, "field 'mBackView'", ImageButton.class);
    view2131689658 = view;
    // A debouncing listener ignores a rapid second click, so handlers such as exiting do not run
    // twice for one tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExitClicked();
      }
    });
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.ei, "field 'mToolBar'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ex, "field 'mFullScreenBackView' and method 'onReturnInFullScreenClicked'");
    target.mFullScreenBackView = Utils.castView(view, R.id.ex, "field 'mFullScreenBackView'", ImageButton.class);
    view2131689679 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReturnInFullScreenClicked();
      }
    });
    target.mShareLine = Utils.findRequiredViewAsType(source, R.id.ep, "field 'mShareLine'", LinearLayout.class);
    target.mShareContainer = Utils.findRequiredViewAsType(source, R.id.eu, "field 'mShareContainer'", LinearLayout.class);
    // The share-friend view has a handler but no field, so only the private reference is kept, for
    // unbind.
    view = Utils.findRequiredView(source, R.id.ev, "method 'onShareFriendClicked'");
    view2131689677 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareFriendClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ew, "method 'onShareMomentClicked'");
    view2131689678 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareMomentClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.et, "method 'onTucaoClicked'");
    view2131689675 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTucaoClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChantsCardPlayActivity target = this.target;
    // A second call finds target already cleared and throws instead of touching null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the activity no longer holds these views after unbinding.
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

    // Removing the listeners stops the views from calling into the activity after unbind.
    view2131689658.setOnClickListener(null);
    view2131689658 = null;
    view2131689679.setOnClickListener(null);
    view2131689679 = null;
    view2131689677.setOnClickListener(null);
    view2131689677 = null;
    view2131689678.setOnClickListener(null);
    view2131689678 = null;
    view2131689675.setOnClickListener(null);
    view2131689675 = null;
  }
}
