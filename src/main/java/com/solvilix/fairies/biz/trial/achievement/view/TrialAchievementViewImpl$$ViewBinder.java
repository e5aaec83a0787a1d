/*
 * Wires the achievement view's fields and click handlers to views found by id in the given source.
 * bind fills the title, rating bar and both buttons and routes their clicks to onNextClicked and
 * onFinishedClicked; unbind nulls the same four fields.
 */
package com.solvilix.fairies.biz.trial.achievement.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.misc.RatingBar;

public class TrialAchievementViewImpl$$ViewBinder<T extends TrialAchievementViewImpl>
	implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		target.mTvTitle = finder.castView((View) finder.findRequiredView(source, R.id.fx, "field 'mTvTitle'"), R.id.fx, "field 'mTvTitle'");
		target.mRatingBar = finder.castView((View) finder.findRequiredView(source, R.id.fy, "field 'mRatingBar'"), R.id.fy, "field 'mRatingBar'");
		// findRequiredView fails if the id is absent, so the layout must contain all four views.
		view = finder.findRequiredView(source, R.id.fz, "field 'mBtnNext' and method 'onNextClicked'");
		target.mBtnNext = view;
		// The debouncing listener drops rapid repeat taps, so a double tap calls onNextClicked
		// once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onNextClicked();
			}
		});
		view = finder.findRequiredView(source, R.id.gf, "field 'mBtnGoToCourse' and method 'onFinishedClicked'");
		target.mBtnGoToCourse = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onFinishedClicked();
			}
		});
	}

	@Override public void unbind(T target) {
		target.mTvTitle = null;
		target.mRatingBar = null;
		target.mBtnNext = null;
		target.mBtnGoToCourse = null;
	}
}
