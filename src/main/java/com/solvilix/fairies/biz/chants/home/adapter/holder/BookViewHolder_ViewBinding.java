/*
 * Finds the title text view and the grid in the holder's layout by id and stores them in the
 * holder's fields, failing if either view is missing or has another type. unbind clears those
 * fields and the stored holder, so a second call throws IllegalStateException because the holder
 * reference is already null.
 */
package com.solvilix.fairies.biz.chants.home.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class BookViewHolder_ViewBinding implements Unbinder {
  private BookViewHolder target;

  @UiThread
  public BookViewHolder_ViewBinding(BookViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'tvTitle'", TextView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.g_, "field 'mRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvTitle = null;
    target.mRv = null;
  }
}
