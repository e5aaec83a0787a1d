/*
 * Binds SpeakViewImpl's splash container from the given source view when constructed, and clears
 * it on unbind.
 */
package com.solvilix.fairies.biz.learning.paid.speak.thiz.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class SpeakViewImpl_ViewBinding implements Unbinder {
  private SpeakViewImpl target;

  @UiThread
  public SpeakViewImpl_ViewBinding(SpeakViewImpl target, View source) {
    this.target = target;

    // Throws if no view with R.id.jn exists under source.
    target.mContainerSplash = Utils.findRequiredView(source, R.id.jn, "field 'mContainerSplash'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SpeakViewImpl target = this.target;
    // A second unbind throws, because the target reference is dropped after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerSplash = null;
  }
}
