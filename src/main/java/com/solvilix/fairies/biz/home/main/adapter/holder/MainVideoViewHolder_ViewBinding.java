/*
 * Finds the title, nested RecyclerView and "more" button for a MainVideoViewHolder inside its row
 * view and assigns them to the holder's fields. unbind sets those fields back to null.
 */
package com.solvilix.fairies.biz.home.main.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class MainVideoViewHolder_ViewBinding implements Unbinder {
  private MainVideoViewHolder target;

  @UiThread
  public MainVideoViewHolder_ViewBinding(MainVideoViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'tvTitle'", TextView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.g_, "field 'mRv'", RecyclerView.class);
    // The button field is a plain View, so this lookup applies no type check.
    target.mBtnMore = Utils.findRequiredView(source, R.id.i6, "field 'mBtnMore'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainVideoViewHolder target = this.target;
    // unbind can succeed only once, because it nulls target before clearing the fields; a second
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mRv = null;
    target.mBtnMore = null;
  }
}
