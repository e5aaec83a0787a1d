/*
 * Fills the daily holder's cover image and title from views found by id, failing if either is
 * missing, and nulls both on unbind so the holder no longer references them.
 */
package com.solvilix.fairies.biz.trial.thiz.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvilix.fairies.R;

public class TrialAdapter$DailyViewHolder$$ViewBinder<T extends TrialAdapter.DailyViewHolder>
	implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		target.ivCover = finder.castView((View) finder.findRequiredView(source, R.id.f9, "field 'ivCover'"), R.id.f9, "field 'ivCover'");
		target.tvTitle = finder.castView((View) finder.findRequiredView(source, R.id.cr, "field 'tvTitle'"), R.id.cr, "field 'tvTitle'");
	}

	@Override public void unbind(T target) {
		target.ivCover = null;
		target.tvTitle = null;
	}
}
