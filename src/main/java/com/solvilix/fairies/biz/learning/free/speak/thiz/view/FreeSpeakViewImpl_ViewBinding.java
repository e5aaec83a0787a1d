/*
 * Wires FreeSpeakViewImpl's back handler. The constructor finds the required R.id.ec view under
 * the source and gives it a debounced click listener that calls onBackPressed; unbind reverses
 * that.
 */
package com.solvilix.fairies.biz.learning.free.speak.thiz.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class FreeSpeakViewImpl_ViewBinding implements Unbinder {
  private FreeSpeakViewImpl target;

  private View backView;

  @UiThread
  public FreeSpeakViewImpl_ViewBinding(final FreeSpeakViewImpl target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ec, "method 'onBackPressed'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listener drops the anonymous class, which holds a reference to the captured
    // target.
    backView.setOnClickListener(null);
    backView = null;
  }
}
