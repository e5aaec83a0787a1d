/*
 * Finds the cover ImageView for a MainCourseViewHolder inside its row view and assigns it to the
 * holder. unbind sets the field back to null.
 */
package com.solvilix.fairies.biz.home.main.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class MainCourseViewHolder_ViewBinding implements Unbinder {
  private MainCourseViewHolder target;

  @UiThread
  public MainCourseViewHolder_ViewBinding(MainCourseViewHolder target, View source) {
    this.target = target;

    // The quoted field name appears in the error if id i5 is missing from source.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.i5, "field 'ivCover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainCourseViewHolder target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
  }
}
