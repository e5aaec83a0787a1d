/*
 * Binds SplashEffect's title TextView from a source view by id and clears it on unbind. A missing
 * or mistyped view throws at bind time, and a second unbind throws because target is already null.
 */
package com.solvilix.fairies.biz.learning.paid.effect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class SplashEffect_ViewBinding implements Unbinder {
  private SplashEffect target;

  @UiThread
  public SplashEffect_ViewBinding(SplashEffect target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'mTvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashEffect target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
  }
}
