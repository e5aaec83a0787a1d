/*
 * Wires CreateParentActivity's views and click handlers. The constructor assigns the three fields
 * and attaches debounced listeners to the back and save views, and unbind reverses this exactly
 * once.
 */
package com.solvilix.fairies.biz.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class CreateParentActivity_ViewBinding implements Unbinder {
  private CreateParentActivity target;

  private View backView;

  private View saveView;

  @UiThread
  public CreateParentActivity_ViewBinding(final CreateParentActivity target, View source) {
    this.target = target;

    View view;
    // findRequired calls throw if the layout lacks the id, so a missing view fails at bind time.
    target.mIvQR = Utils.findRequiredViewAsType(source, R.id.fo, "field 'mIvQR'", ImageView.class);
    target.mContainerSave = Utils.findRequiredView(source, R.id.fp, "field 'mContainerSave'");
    view = Utils.findRequiredView(source, R.id.ec, "field 'mBtnBack' and method 'onBackClicked'");
    target.mBtnBack = view;
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    // The save view is not stored on the activity. It only routes clicks to onSaveClicked.
    view = Utils.findRequiredView(source, R.id.fl, "method 'onSaveClicked'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateParentActivity target = this.target;
    // A second unbind fails fast, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvQR = null;
    target.mContainerSave = null;
    target.mBtnBack = null;

    // Removing the listeners stops clicks from reaching the activity after unbinding.
    backView.setOnClickListener(null);
    backView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
