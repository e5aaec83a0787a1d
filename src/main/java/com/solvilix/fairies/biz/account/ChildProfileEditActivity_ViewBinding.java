/*
 * Connects ChildProfileEditActivity to its layout. The constructor looks up each view by id in the
 * source view and stores the five field views on the activity. It attaches click listeners that
 * call the activity's handlers and keeps each clicked view so unbind can remove its listener.
 * unbind clears those fields and listeners and may be called only once.
 */
package com.solvilix.fairies.biz.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class ChildProfileEditActivity_ViewBinding implements Unbinder {
  private ChildProfileEditActivity target;

  private View viewBirthday;

  private View viewBack;

  private View viewSave;

  private View viewAvatar;

  private View viewLogout;

  private View viewRoot;

  @UiThread
  public ChildProfileEditActivity_ViewBinding(final ChildProfileEditActivity target,
      View source) {
    this.target = target;

    View view;
    // The findRequired methods throw if the id is absent from the layout; the description string
    // names the field or method in that error.
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.fh, "field 'mIvAvatar'", ImageView.class);
    // The birthday view is both a bound field and a click target, so it is looked up once and used
    // for both.
    view = Utils.findRequiredView(source, R.id.fj, "field 'mTvBirthday' and method 'onBirthdayClicked'");
    target.mTvBirthday = Utils.castView(view, R.id.fj, "field 'mTvBirthday'", TextView.class);
    viewBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBirthdayClicked();
      }
    });
    target.mEtNickname = Utils.findRequiredViewAsType(source, R.id.fi, "field 'mEtNickname'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ec, "field 'mBtnBack' and method 'onBackClicked'");
    target.mBtnBack = view;
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl, "field 'mBtnSave' and method 'onSaveClicked'");
    target.mBtnSave = view;
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClicked();
      }
    });
    // The avatar, logout and root views are click targets only and get no field on the activity.
    view = Utils.findRequiredView(source, R.id.fg, "method 'onAvatarClicked'");
    viewAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAvatarClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fk, "method 'onLogoutClicked'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ff, "method 'onRootClicked'");
    viewRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Only this handler receives the clicked view, which onRootClicked uses to hide the
        // keyboard.
        target.onRootClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildProfileEditActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAvatar = null;
    target.mTvBirthday = null;
    target.mEtNickname = null;
    target.mBtnBack = null;
    target.mBtnSave = null;

    // Removing the listeners ends the views' hold on the target through the anonymous listener
    // classes.
    viewBirthday.setOnClickListener(null);
    viewBirthday = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewRoot.setOnClickListener(null);
    viewRoot = null;
  }
}
