/*
 * Connects FreeVideoActivity's fields and click handlers to a view tree. The constructor looks up
 * each required view by id, casting the typed ones, and attaches debounced click listeners; unbind
 * nulls the fields and removes the listeners. Both R.id.ec and R.id.ft route to the same
 * onBackClicked.
 */
package com.solvilix.fairies.biz.learning.free.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;
import com.solvilix.tools.media.widget.controller.ControllerView;
import com.solvilix.tools.media.widget.curtain.CurtainView;
import com.solvilix.tools.media.widget.video.VideoView;

public class FreeVideoActivity_ViewBinding implements Unbinder {
  private FreeVideoActivity target;

  /**
   * Views that carry listeners are kept here so unbind can detach them after the target's fields
   * are cleared.
   */
  private View promptView;

  private View backView;

  private View secondBackView;

  @UiThread
  public FreeVideoActivity_ViewBinding(final FreeVideoActivity target, View source) {
    this.target = target;

    View view;
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.ee, "field 'mVideoView'", VideoView.class);
    target.mControllerView = Utils.findRequiredViewAsType(source, R.id.ef, "field 'mControllerView'", ControllerView.class);
    target.mCurtainView = Utils.findRequiredViewAsType(source, R.id.eg, "field 'mCurtainView'", CurtainView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'mTvTitle'", TextView.class);
    target.mContainerToolBar = Utils.findRequiredView(source, R.id.eh, "field 'mContainerToolBar'");
    target.mContainerAchievement = Utils.findRequiredView(source, R.id.fs, "field 'mContainerAchievement'");
    // R.id.g2 serves as both the mTvPrompt field and a click target, so one lookup feeds both the
    // cast and the listener.
    view = Utils.findRequiredView(source, R.id.g2, "field 'mTvPrompt' and method 'onPromptClicked'");
    target.mTvPrompt = Utils.castView(view, R.id.g2, "field 'mTvPrompt'", TextView.class);
    promptView = view;
    // Clicks go through DebouncingOnClickListener, which filters out rapid repeat clicks before
    // calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPromptClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ec, "method 'onBackClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ft, "method 'onBackClicked'");
    secondBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local so its fields can still be cleared after this.target is nulled; a
    // second unbind throws.
    FreeVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.mControllerView = null;
    target.mCurtainView = null;
    target.mTvTitle = null;
    target.mContainerToolBar = null;
    target.mContainerAchievement = null;
    target.mTvPrompt = null;

    // Listener removal uses the saved view references rather than the target's fields, which are
    // already null by this point.
    promptView.setOnClickListener(null);
    promptView = null;
    backView.setOnClickListener(null);
    backView = null;
    secondBackView.setOnClickListener(null);
    secondBackView = null;
  }
}
