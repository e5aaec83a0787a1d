/*
 * Collects a username and password in a dialog and hands them to an OnStaffLoginListener. The
 * positive button, or Done on the password keyboard, sends them and dismisses the dialog; the
 * negative button cancels it.
 */
package com.solvilix.fairies.biz.account;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;

public class StaffLoginDialog extends Dialog {
  public StaffLoginDialog(@NonNull Context context, OnStaffLoginListener listener) {
    super(context);
    setContentView(R.layout.bc);
    // Binding must follow setContentView so that mEdtPassword exists before the editor listener
    // below is set on it.
    ButterKnife.bind(this);
    this.listener = listener;

    mEdtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the Done action, while every other action keeps its default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          onPositiveClicked();
          return true;
        }
        return false;
      }
    });
  }

  @BindView(R.id.hy) EditText mEdtUsername;
  @BindView(R.id.hz) EditText mEdtPassword;

  /**
   * Dismisses even when there is no listener. The strings may be empty, since nothing checks them.
   */
  @OnClick(R.id.hw) void onPositiveClicked() {
    if (listener != null) {
      listener.onCredentials(mEdtUsername.getText().toString(), mEdtPassword.getText().toString());
    }
    dismiss();
  }

  @OnClick(R.id.hv) void onNegativeClicked() {
    cancel();
  }

  private OnStaffLoginListener listener;

  public interface OnStaffLoginListener {
    void onCredentials(String username, String password);
  }
}
