/*
 * Lists trial items as cards of one kind: each row inflates the same layout whatever the view
 * type, and bindHolder copies an item's image, title and selection into it. Items come from the
 * base adapter's data and must be TrialItem instances, since getItem's result is cast without a
 * check.
 */
package com.solvilix.fairies.biz.trial.thiz.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.android.BaseRecyclerAdapter;

public class TrialAdapter extends BaseRecyclerAdapter {

	private LayoutInflater inflater;

	public static class TrialItem {
		@DrawableRes
		public int imageRes;
		public String title;
		public boolean selected = false;

		/**
		 * Identifier passed to the presenter when the item is picked; it is not shown on the card.
		 */
		public String code;
	}


	public TrialAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateHolder(parent, viewType);
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((DailyViewHolder) holder, position);
	}


	public DailyViewHolder inflateHolder(ViewGroup parent, int viewType) {
		return new DailyViewHolder(inflater.inflate(R.layout.b_, parent, false));
	}


	public void bindHolder(DailyViewHolder holder, int position) {
		TrialItem item = (TrialItem) getItem(position);
		holder.ivCover.setImageResource(item.imageRes);
		holder.tvTitle.setText(item.title);
		// unselected covers are drawn slightly smaller
		holder.ivCover.setScaleX(item.selected ? 1.f : .9f);
		holder.ivCover.setScaleY(item.selected ? 1.f : .9f);
	}


	public class DailyViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
		@Bind(R.id.f9)
		ImageView ivCover;
		@Bind(R.id.cr)
		TextView tvTitle;

		public DailyViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
}
