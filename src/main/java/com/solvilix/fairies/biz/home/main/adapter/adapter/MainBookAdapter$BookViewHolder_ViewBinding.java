/*
 * Finds the three views a BookViewHolder needs inside its row view and assigns them to the
 * holder's fields, using the same ids as the holder's @BindView annotations. unbind sets those
 * fields back to null.
 */
package com.solvilix.fairies.biz.home.main.adapter.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class MainBookAdapter$BookViewHolder_ViewBinding implements Unbinder {
  private MainBookAdapter.BookViewHolder target;

  @UiThread
  public MainBookAdapter$BookViewHolder_ViewBinding(MainBookAdapter.BookViewHolder target,
      View source) {
    this.target = target;

    // The "Required" lookups report the quoted field name in their error when the id cannot be
    // found in source.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.i5, "field 'ivCover'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.v, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.i7, "field 'tvDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainBookAdapter.BookViewHolder target = this.target;
    // unbind can succeed only once, because it nulls target before clearing the fields; a second
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvTitle = null;
    target.tvDescription = null;
  }
}
