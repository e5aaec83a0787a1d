/*
 * Binds the trial list screen's title and recycler view by id and attaches a debounced click on
 * the return control that calls onReturnClicked.
 */
package com.solvilix.fairies.biz.trial.thiz.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvilix.fairies.R;

public class TrialViewImpl$$ViewBinder<T extends TrialViewImpl> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		target.mTvTitle = finder.castView((View) finder.findRequiredView(source, R.id.cr, "field 'mTvTitle'"), R.id.cr, "field 'mTvTitle'");
		target.mRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.ef, "field 'mRecyclerView'"), R.id.ef, "field 'mRecyclerView'");
		// The return control is looked up only for its listener; no field keeps it, so unbind has
		// nothing to clear for it.
		view = finder.findRequiredView(source, R.id.dt, "method 'onReturnClicked'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onReturnClicked();
			}
		});
	}

	@Override public void unbind(T target) {
		target.mTvTitle = null;
		target.mRecyclerView = null;
	}
}
