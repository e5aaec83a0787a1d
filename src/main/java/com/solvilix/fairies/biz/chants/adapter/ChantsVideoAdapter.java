/*
 * Shows videos as cards in one row of the chants home list, each card with a cover image, a title
 * and a description. The owning row creates the adapter and hands it VideoData lists. The base
 * adapter supplies getItem and the click listener. All cover images load through a single Glide
 * request manager made from the construction context.
 */
package com.solvilix.fairies.biz.chants.adapter;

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
import com.bumptech.glide.request.RequestOptions;
import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;
import com.solvilix.fairies.common.image.ImageOptions;

import java.util.List;

public class ChantsVideoAdapter extends BaseRecyclerAdapter<ChantsVideoAdapter.VideoData, ChantsVideoAdapter.VideoViewHolder> {

    private LayoutInflater inflater;
    private RequestManager glide;

    public ChantsVideoAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        // Made once and reused by every bind, instead of calling Glide.with for each item.
        glide = Glide.with(context);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(inflater
                .inflate(R.layout.bl, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        VideoData video = getItem(position);
        holder.tvDescription.setText(video.description);
        holder.tvTitle.setText(video.title);
        // Only the first cover URL is read, so coverUrls must hold at least one entry. The image
        // is requested at a fixed 400 by 240 pixels rather than at the view's size.
        glide.load(video.coverUrls.get(0))
                .apply(new RequestOptions()
                        .override(400, 240)
                        .a(ImageOptions.create()))
                .into(holder.ivCover);
    }

    public class VideoViewHolder extends BaseRecyclerAdapter.BaseViewHolder<BaseRecyclerAdapter.OnItemClickListener> {

        @BindView(R.id.gw)
        ImageView ivCover;

        @BindView(R.id.v)
        TextView tvTitle;

        @BindView(R.id.gy)
        TextView tvDescription;

        public VideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Plain holder for one video; this adapter never reads videoUrl.
     */
    public static class VideoData {

        public String videoUrl;

        public List<String> coverUrls;

        public String title;

        public String description;

    }
}
