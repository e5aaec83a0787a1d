/*
 * Shows a list of videos, each row with a title, a description and a cover loaded through
 * ImageLoader on a Glide request manager made once from the adapter's context. Every item must be
 * a VideoData, since binding casts it without a check. All rows use one layout, and viewType is
 * ignored.
 */
package com.solvilix.fairies.biz.home.mine.adapter.adapter;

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

import java.util.List;

public class MineVideoAdapter extends BaseRecyclerAdapter {

    private RequestManager requestManager;
    private LayoutInflater inflater;

    public MineVideoAdapter(Context context) {
        super(context);
        requestManager = Glide.with(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public VideoViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(inflater.inflate(R.layout.c0, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((VideoViewHolder) holder, position);
    }

    public void bindItemHolder(VideoViewHolder holder, int position) {
        // An item that is not a VideoData throws ClassCastException here.
        VideoData data = (VideoData) getItem(position);
        holder.tvTitle.setText(data.title);
        holder.tvDescription.setText(data.description);
        // The load is built in a chain and begun with start(), with both the single cover URL and
        // the URL list passed in. Each bind asks ColorRotator for the placeholder colour resource.
        ImageLoader.with(requestManager)
                .load(data.coverUrl, data.coverUrls)
                .placeholder(ColorRotator.nextColorRes())
                .into(holder.ivCover)
                .start();
    }

    public class VideoViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        @BindView(R.id.v)
        TextView tvTitle;

        @BindView(R.id.i7)
        TextView tvDescription;

        @BindView(R.id.i5)
        ImageView ivCover;

        public VideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Unlike BookData it has no rating, so video rows show no rating block.
     */
    public static class VideoData {
        public String coverUrl;
        public List<String> coverUrls;
        public String title;
        public String description;
    }
}
