/*
 * Attaches MineViewImpl to its layout: the constructor stores the list and the two containers in
 * the target's fields, and sends taps on the login and settings controls to its click methods. The
 * construction order sets fields before listeners. unbind reverses both steps, and after it the
 * binding cannot be used again.
 */
package com.solvilix.fairies.biz.home.mine.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class MineViewImpl_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here means the binding has already been released.
   */
  private MineViewImpl target;

  /**
   * The two clickable views are kept only so unbind can detach their listeners; MineViewImpl has
   * no fields for them.
   */
  private View viewLogin;
  private View viewSetting;

  @UiThread
  public MineViewImpl_ViewBinding(final MineViewImpl target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception if the layout lacks that id, so a bad layout
    // fails at bind time, not at first use.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.g_, "field 'mRecyclerView'", RecyclerView.class);
    target.mContainerLogin = Utils.findRequiredView(source, R.id.jh, "field 'mContainerLogin'");
    target.mContainerDetail = Utils.findRequiredView(source, R.id.ia, "field 'mContainerDetail'");
    // The login and settings click methods are package-private, which is why this class must stay
    // in the same package as MineViewImpl.
    view = Utils.findRequiredView(source, R.id.ji, "method 'onLoginClicked'");
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ij, "method 'onSettingClicked'");
    viewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineViewImpl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the reference before nulling the fields, so a second call throws instead of running
    // against a released view.
    this.target = null;

    target.mRecyclerView = null;
    target.mContainerLogin = null;
    target.mContainerDetail = null;

    // Detaching the listeners drops the anonymous classes that hold the target, so the views no
    // longer keep MineViewImpl alive.
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
  }
}
