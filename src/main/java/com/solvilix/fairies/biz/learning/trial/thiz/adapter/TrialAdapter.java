/*
 * Shows trial items in a RecyclerView with a single row type. Every view type is inflated from the
 * same layout into a DailyViewHolder, and binding fills its cover and title from the TrialItem at
 * that position. A selected item's cover is drawn at full size and the others shrink to 90
 * percent.
 */
package com.solvilix.fairies.biz.learning.trial.thiz.adapter;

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
import com.solvilix.fairies.common.cview.rv.adapter.BaseRvAdapter;

public class TrialAdapter extends BaseRvAdapter {

    private LayoutInflater inflater;

    public TrialAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public DailyViewHolder createDailyViewHolder(ViewGroup parent, int viewType) {
        return new DailyViewHolder(inflater.inflate(R.layout.c0, parent, false));
    }

    public void bindDailyViewHolder(DailyViewHolder holder, int position) {
        // getItem comes from BaseRvAdapter; the cast assumes every stored item is a TrialItem.
        TrialItem item = (TrialItem) getItem(position);
        holder.ivCover.setImageResource(item.coverRes);
        holder.tvTitle.setText(item.title);

        // Scale is set for both states because a recycled holder otherwise keeps the scale of the
        // item it showed before.
        holder.ivCover.setScaleX(item.selected ? 1.0f : 0.9f);
        holder.ivCover.setScaleY(item.selected ? 1.0f : 0.9f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDailyViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDailyViewHolder((DailyViewHolder) holder, position);
    }

    /**
     * Plain data for one row: a drawable resource id for the cover, two texts and the selected
     * flag that sets the cover scale.
     */
    public static class TrialItem {

        @DrawableRes
        public int coverRes;
        public String title;
        public String subtitle;
        public boolean selected = false;

    }

    /**
     * An inner class, so each holder refers to its adapter; ButterKnife fills ivCover and tvTitle
     * from itemView.
     */
    public class DailyViewHolder extends BaseViewHolder {

        @Bind(R.id.f8)
        ImageView ivCover;

        @Bind(R.id.cr)
        TextView tvTitle;

        public DailyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
