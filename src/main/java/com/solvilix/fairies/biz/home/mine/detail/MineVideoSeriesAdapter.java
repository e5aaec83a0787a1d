/*
 * Shows video records as grid cards, each with a title, a description and a cover image loaded
 * through ImageLoader with a placeholder colour from ColorRotator. RecyclerView's callbacks pass
 * to the typed createHolder and bindHolder methods. The items are VideoSeriesItem objects kept by
 * BaseRecyclerAdapter and read back with getItem; the video list activity builds them. These cards
 * carry no rating, unlike the book adapter's.
 */
package com.solvilix.fairies.biz.home.mine.detail;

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

public class MineVideoSeriesAdapter extends BaseRecyclerAdapter {

    private RequestManager requestManager;
    private LayoutInflater inflater;

    public MineVideoSeriesAdapter(Context context) {
        super(context);
        requestManager = Glide.with(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public VideoSeriesViewHolder createHolder(ViewGroup parent, int viewType) {
        // Passing false leaves the attach to RecyclerView, while parent still supplies the layout
        // params.
        return new VideoSeriesViewHolder(inflater.inflate(R.layout.c1, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder absHolder, int position) {
        bindHolder((VideoSeriesViewHolder) absHolder, position);
    }

    public void bindHolder(VideoSeriesViewHolder holder, int position) {
        // The cast expects a VideoSeriesItem; the activity's setData and addData calls pass only
        // lists of that type.
        VideoSeriesItem item = (VideoSeriesItem) getItem(position);
        holder.tvTitle.setText(item.title);
        holder.tvDescription.setText(item.description);
        // Both the local cover path and the URL list go to ImageLoader, and a placeholder colour
        // is drawn on every bind.
        ImageLoader.with(requestManager)
                .load(item.coverPath, item.coverUrls)
                .placeholder(ColorRotator.nextColorRes())
                .into(holder.ivCover)
                .start();
    }

    public class VideoSeriesViewHolder extends BaseViewHolder {
        @BindView(R.id.v)
        TextView tvTitle;
        @BindView(R.id.i7)
        TextView tvDescription;
        @BindView(R.id.i5)
        ImageView ivCover;

        public VideoSeriesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Display values for one video card, filled in by the activity's toVideoItem.
     */
    public static class VideoSeriesItem {
        public String title;
        public String description;
        public String coverPath;
        public List<String> coverUrls;
    }

}
