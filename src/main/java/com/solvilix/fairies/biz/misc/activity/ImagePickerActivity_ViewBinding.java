/*
 * Assigns ImagePickerActivity's grid and check button from the layout by id and clears them in
 * unbind; a missing id throws at bind time.
 */
package com.solvilix.fairies.biz.misc.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class ImagePickerActivity_ViewBinding implements Unbinder {
  private ImagePickerActivity target;

  @UiThread
  public ImagePickerActivity_ViewBinding(ImagePickerActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.g9, "field 'mRecyclerView'", RecyclerView.class);
    target.mBtnCheck = Utils.findRequiredView(source, R.id.g8, "field 'mBtnCheck'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePickerActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mBtnCheck = null;
  }
}
