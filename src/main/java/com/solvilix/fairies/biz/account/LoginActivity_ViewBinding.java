/*
 * Connects LoginActivity's annotated fields and handlers to the inflated layout. The constructor
 * finds each required view, assigns the field, and attaches a TextWatcher or a debouncing click
 * listener that forwards to the activity. It keeps each view with its listener so unbind can
 * detach exactly what was added. unbind clears everything and may run only once; a second call
 * throws.
 */
package com.solvilix.fairies.biz.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses a null value to detect a repeated call.
   */
  private LoginActivity target;

  /**
   * Each watched view is kept beside its watcher because removeTextChangedListener needs the same
   * instance that was added.
   */
  private View phoneView;
  private TextWatcher phoneWatcher;
  private View codeView;
  private TextWatcher codeWatcher;
  private View step2View;
  private TextWatcher step2Watcher;
  private View rootView;
  private View backView;

  @UiThread public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.jo, "field 'mEtPhone' and method 'onWatchPhoneNumberInput'");
    target.mEtPhone = Utils.castView(view, R.id.jo, "field 'mEtPhone'", EditText.class);
    this.phoneView = view;
    // Only onTextChanged forwards; the before and after callbacks do nothing. The CharSequence is
    // cast to Editable to fit onWatchPhoneNumberInput's parameter.
    this.phoneWatcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onWatchPhoneNumberInput(Utils.castParam(p0,"onTextChanged",0,"onWatchPhoneNumberInput",0, Editable.class));
      }
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(this.phoneWatcher);
    view = Utils.findRequiredView(source, R.id.jp, "field 'mEtVerificationCode' and method 'onWatchNormalInput'");
    target.mEtVerificationCode = Utils.castView(view, R.id.jp, "field 'mEtVerificationCode'", EditText.class);
    this.codeView = view;
    this.codeWatcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onWatchNormalInput();
      }
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(this.codeWatcher);
    // These three views only get their fields set here; the label and login button receive their
    // click listeners in LoginActivity.onCreate.
    target.mTvVerificationCodeLabel = Utils.findRequiredViewAsType(source, R.id.jq, "field 'mTvVerificationCodeLabel'", TextView.class);
    target.mPrompt = Utils.findRequiredView(source, R.id.g2, "field 'mPrompt'");
    target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.ji, "field 'mBtnLogin'", ImageButton.class);
    // The second-step field shares onWatchNormalInput with the code field, so typing in either
    // recomputes the button state.
    view = Utils.findRequiredView(source, R.id.jr, "field 'mEdStep2Code' and method 'onWatchNormalInput'");
    target.mEdStep2Code = Utils.castView(view, R.id.jr, "field 'mEdStep2Code'", EditText.class);
    this.step2View = view;
    this.step2Watcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onWatchNormalInput();
      }
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(this.step2Watcher);
    view = Utils.findRequiredView(source, R.id.ff, "method 'onRootClicked'");
    this.rootView = view;
    // The debouncing listener suppresses a rapid repeat click before forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRootClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ec, "method 'onBackClicked'");
    this.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  /**
   * Nulling target first makes a repeated call hit the IllegalStateException. Removing the
   * watchers and click listeners stops the views from calling into the activity afterwards.
   */
  @CallSuper @Override public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mEtPhone = null;
    target.mEtVerificationCode = null;
    target.mTvVerificationCodeLabel = null;
    target.mPrompt = null;
    target.mBtnLogin = null;
    target.mEdStep2Code = null;
    ((TextView) this.phoneView).removeTextChangedListener(this.phoneWatcher);
    this.phoneWatcher = null;
    this.phoneView = null;
    ((TextView) this.codeView).removeTextChangedListener(this.codeWatcher);
    this.codeWatcher = null;
    this.codeView = null;
    ((TextView) this.step2View).removeTextChangedListener(this.step2Watcher);
    this.step2Watcher = null;
    this.step2View = null;
    this.rootView.setOnClickListener(null);
    this.rootView = null;
    this.backView.setOnClickListener(null);
    this.backView = null;
  }
}
