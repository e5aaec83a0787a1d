/*
 * Links a WordViewHolder to its row layout: the constructor finds the required ImageView with id
 * i5 inside the source view and assigns it to the holder's ivCover. unbind clears that field.
 * unbind can run only once, because a second call finds target already null and throws.
 */
package com.solvilix.fairies.biz.learning.paid.speak.word.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.fairies.R;

public class WordImageAdapter$WordViewHolder_ViewBinding implements Unbinder {
  private WordImageAdapter.WordViewHolder target;

  @UiThread
  public WordImageAdapter$WordViewHolder_ViewBinding(WordImageAdapter.WordViewHolder target,
      View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.i5, "field 'ivCover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WordImageAdapter.WordViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
  }
}
