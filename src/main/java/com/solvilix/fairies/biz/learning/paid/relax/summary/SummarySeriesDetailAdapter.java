/*
 * Shows series entries as rows with a cover image, a title, a type tag and a lock marker.
 * RecyclerView calls onCreateViewHolder, which inflates one row layout and lets ButterKnife fill
 * the holder's fields. It then calls onBindViewHolder, which reads the item at that position from
 * the base adapter's data as a SummarySeriesAdapter.SeriesItem and copies its values into the
 * views. All rows share one view type, so the viewType argument is ignored.
 */
package com.solvilix.fairies.biz.learning.paid.relax.summary;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;
import com.solvilix.fairies.common.d.ColorRotator;
import com.solvilix.fairies.common.d.ImageLoader;

public class SummarySeriesDetailAdapter extends BaseRecyclerAdapter {

    private LayoutInflater inflater;
    /**
     * One Glide request manager, made from the constructor's context and shared by every cover
     * load in this adapter.
     */
    private RequestManager glideManager;

    public SummarySeriesDetailAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        glideManager = Glide.with(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((SeriesItemViewHolder) holder, position);
    }

    public SeriesItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new SeriesItemViewHolder(inflater.inflate(R.layout.c7, parent, false));
    }

    public void bindItemViewHolder(SeriesItemViewHolder holder, int position) {
        // The cast needs every element set into this adapter to be a SeriesItem; any other type
        // throws ClassCastException here.
        SummarySeriesAdapter.SeriesItem item = (SummarySeriesAdapter.SeriesItem) getItem(position);

        // Each bind takes the next placeholder colour from ColorRotator, so a recycled row shows a
        // colour block until the cover from coverName or coverUrls is loaded.
        ImageLoader.with(glideManager)
                .placeholder(ColorRotator.nextColorRes())
                .load(item.coverName, item.coverUrls)
                .into(holder.ivCover)
                .start();

        holder.tvTitle.setText(item.title);

        // Type 1 shows the tag "儿歌" and type 2 shows "故事"; any other value hides the tag with
        // INVISIBLE, which keeps its space in the row. Every branch sets the visibility because
        // holders are recycled and would otherwise keep the previous item's state.
        if (item.type == 1) {
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.tvTag.setText("儿歌");
        } else if (item.type == 2) {
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.tvTag.setText("故事");
        } else {
            holder.tvTag.setVisibility(View.INVISIBLE);
        }

        // Set both ways on every bind so that a recycled row which showed a lock does not keep it
        // for an unlocked item.
        holder.ivLock.setVisibility(item.locked ? View.VISIBLE : View.INVISIBLE);
    }

    public class SeriesItemViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        @BindView(R.id.i5)
        ImageView ivCover;

        @BindView(R.id.v)
        TextView tvTitle;

        @BindView(R.id.io)
        TextView tvTag;

        @BindView(R.id.g5)
        View ivLock;

        public SeriesItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
