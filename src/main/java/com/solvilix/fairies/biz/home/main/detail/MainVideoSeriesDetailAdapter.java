/*
 * Shows video-series detail rows in a RecyclerView. onCreateViewHolder inflates one row layout and
 * wraps it in a holder whose three views ButterKnife fills in. onBindViewHolder copies an item's
 * title and description into that holder and starts a cover image load. One inflater and one Glide
 * RequestManager are made from the context in the constructor and reused for every row.
 */
package com.solvilix.fairies.biz.home.main.detail;

import android.content.Context;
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

public class MainVideoSeriesDetailAdapter extends BaseRecyclerAdapter<MainVideoSeriesDetailAdapter.SeriesDetailItem, MainVideoSeriesDetailAdapter.VideoSeriesDetailViewHolder> {

    private final LayoutInflater layoutInflater;
    private final RequestManager requestManager;

    public MainVideoSeriesDetailAdapter(Context context) {
        super(context);
        layoutInflater = LayoutInflater.from(context);
        // Glide.with scopes loads to the given context, so when an Activity is passed the loads
        // follow its lifecycle.
        requestManager = Glide.with(context);
    }

    @Override
    public VideoSeriesDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row root's layout params are read.
        return new VideoSeriesDetailViewHolder(
                layoutInflater.inflate(R.layout.bq, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoSeriesDetailViewHolder holder, int position) {
        SeriesDetailItem seriesDetailItem = getItem(position);
        holder.tvDescription.setText(seriesDetailItem.description);
        holder.tvTitle.setText(seriesDetailItem.title);
        // nextColorRes() is called again on every bind, including rebinds of a recycled holder.
        ImageLoader.with(requestManager)
                .placeholder(ColorRotator.nextColorRes())
                .load(seriesDetailItem.coverUrl, seriesDetailItem.imageUrls)
                .into(holder.ivCover)
                .start();
    }

    /**
     * This class is inner, not static, so each holder keeps a reference to its adapter.
     */
    public class VideoSeriesDetailViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        @BindView(R.id.i5) ImageView ivCover;
        @BindView(R.id.v) TextView tvTitle;
        @BindView(R.id.i7) TextView tvDescription;

        public VideoSeriesDetailViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class SeriesDetailItem {
        public String coverUrl;
        public String title;
        public String description;
        public List<String> imageUrls;
    }
}
