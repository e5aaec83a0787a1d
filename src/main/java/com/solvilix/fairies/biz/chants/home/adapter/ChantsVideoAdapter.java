/*
 * Recycler adapter for a list of videos, one layout per row, held by a VideoViewHolder that Butter
 * Knife fills. Binding casts the base adapter's item to VideoItem and shows the lock icon only for
 * locked videos. It sets both title lines, then loads the cover with a fresh placeholder colour
 * from ColorRotator. All rows share the inflater and Glide request manager made once in the
 * constructor.
 */
package com.solvilix.fairies.biz.chants.home.adapter;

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

public class ChantsVideoAdapter extends BaseRecyclerAdapter {
    private LayoutInflater inflater;
    private RequestManager glide;

    public ChantsVideoAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        glide = Glide.with(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row gets the same holder.
        return createVideoViewHolder(parent, viewType);
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(inflater.inflate(R.layout.bp, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideo((VideoViewHolder) holder, position);
    }

    public void bindVideo(VideoViewHolder holder, int position) {
        // The cast requires every stored item to be a VideoItem; any other type throws
        // ClassCastException.
        VideoItem video = (VideoItem) getItem(position);
        // Visibility is set both ways on every bind because recycled holders keep the previous
        // row's state. Without the GONE branch, an unlocked video could show a lock left over from
        // an earlier row.
        holder.ivLock.setVisibility(video.locked ? View.VISIBLE : View.GONE);

        holder.tvTitleCh.setText(video.titleCh);
        holder.tvTitle.setText(video.title);
        // Like the book adapter, it passes both the single cover address and the address list to
        // ImageLoader, with the next rotating placeholder colour.
        ImageLoader.with(glide)
                .placeholder(ColorRotator.nextColorRes())
                .load(video.coverUrl, video.coverUrls)
                .into(holder.ivCover)
                .start();
    }

    public class VideoViewHolder extends BaseViewHolder {
        @BindView(R.id.i5)
        ImageView ivCover;
        @BindView(R.id.v)
        TextView tvTitle;
        @BindView(R.id.i8)
        TextView tvTitleCh;
        @BindView(R.id.g5)
        ImageView ivLock;

        public VideoViewHolder(View itemView) {
            super(itemView);
            // Fills the four annotated fields through the generated
            // ChantsVideoAdapter$VideoViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }

    public static class VideoItem {
        /**
         * key is not read by this adapter; it travels with the item for the caller.
         */
        public String key;
        public String coverUrl;
        public List<String> coverUrls;
        public String title;
        public String titleCh;
        public boolean locked;
    }
}
