/*
 * Connects a TrialViewImpl to its views: bind finds the title TextView and the RecyclerView under
 * source, stores them on the target, and sends clicks on the return view to onReturnClicked;
 * unbind drops both view references.
 */
package com.solvilix.fairies.biz.learning.trial.thiz.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvilix.fairies.R;

public class TrialViewImpl$$ViewBinder<T extends TrialViewImpl> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the field, when the id is absent, and castView fails when the
    // view has another type.
    target.mTvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.cr, "field 'mTvTitle'"), R.id.cr, "field 'mTvTitle'");
    target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.ec, "field 'mRecyclerView'"), R.id.ec, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.dt, "method 'onReturnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onReturnClicked();
      }
    });
  }

  /**
   * The return view's click listener is left in place; only the two fields are cleared.
   */
  @Override public void unbind(T target) {
    target.mTvTitle = null;
    target.mRecyclerView = null;
  }
}
