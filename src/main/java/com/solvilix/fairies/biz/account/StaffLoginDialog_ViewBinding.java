/*
 * Fills the dialog's username and password fields from its layout and forwards positive and
 * negative button clicks through debouncing listeners. unbind reverses this once and throws if it
 * is called again.
 */
package com.solvilix.fairies.biz.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class StaffLoginDialog_ViewBinding implements Unbinder {
  private StaffLoginDialog target;

  private View positiveView;
  private View negativeView;

  @UiThread public StaffLoginDialog_ViewBinding(final StaffLoginDialog target, View source) {
    this.target = target;
    // findRequiredViewAsType fails with the quoted description if the view is missing or has
    // another type.
    target.mEdtUsername = Utils.findRequiredViewAsType(source, R.id.hy, "field 'mEdtUsername'", EditText.class);
    target.mEdtPassword = Utils.findRequiredViewAsType(source, R.id.hz, "field 'mEdtPassword'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.hw, "method 'onPositiveClicked'");
    this.positiveView = view;
    // Debouncing suppresses a quick repeat click, so a double tap does not hand the credentials
    // over twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPositiveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.hv, "method 'onNegativeClicked'");
    this.negativeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNegativeClicked();
      }
    });
  }

  /**
   * Nulls target first so a repeated call throws; clearing the click listeners stops the buttons
   * from reaching the dialog after unbinding.
   */
  @CallSuper @Override public void unbind() {
    StaffLoginDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mEdtUsername = null;
    target.mEdtPassword = null;
    this.positiveView.setOnClickListener(null);
    this.positiveView = null;
    this.negativeView.setOnClickListener(null);
    this.negativeView = null;
  }
}
