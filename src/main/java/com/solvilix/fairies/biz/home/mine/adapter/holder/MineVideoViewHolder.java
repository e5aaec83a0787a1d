/*
 * Renders the video history section as a nested two-column grid fed by a MineVideoAdapter, built
 * like the book section. A tap on a video is forwarded as onItemLongClick with its index in the
 * nested grid, and the more button as onMore. Both go through the inherited listener, cast to
 * MineAdapter.Listener at tap time. bind only switches the more button and replaces the grid's
 * videos.
 */
package com.solvilix.fairies.biz.home.mine.adapter.holder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.home.mine.adapter.MineAdapter;
import com.solvilix.fairies.biz.home.mine.adapter.adapter.MineVideoAdapter;
import com.solvilix.fairies.biz.home.mine.adapter.model.VideoItem;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;
import com.solvilix.fairies.common.cview.rv.decoration.SpaceItemDecoration;

/**
 * Video history section: up to two videos in a grid, and "more" when there are further records.
 */
public class MineVideoViewHolder extends MineAdapter.MineViewHolder {

    private final View mBtnMore;
    private final MineVideoAdapter videoAdapter;

    public MineVideoViewHolder(View itemView) {
        super(itemView);
        Context context = itemView.getContext();
        RecyclerView rv = (RecyclerView) itemView.findViewById(R.id.g_);
        mBtnMore = itemView.findViewById(R.id.i6);
        rv.setLayoutManager(new GridLayoutManager(context, 2));
        // Same spacing as the book grid, from dimen iq truncated to int.
        rv.addItemDecoration(new SpaceItemDecoration((int) context.getResources().getDimension(R.dimen.iq)));
        videoAdapter = new MineVideoAdapter(context);
        videoAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // No listener means the tap is dropped.
                if (listener != null) {
                    ((MineAdapter.Listener) listener).onItemLongClick(index);
                }
            }
        });
        rv.setAdapter(videoAdapter);
        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    ((MineAdapter.Listener) listener).onMore();
                }
            }
        });
    }

    @Override
    public void bind(MineAdapter.Item item) {
        // Other item types leave the previous videos and button state in place.
        if (item instanceof VideoItem) {
            VideoItem videoItem = (VideoItem) item;
            // INVISIBLE keeps the button's room, so the section's height is the same whether
            // expanded is set or not.
            mBtnMore.setVisibility(videoItem.expanded ? View.VISIBLE : View.INVISIBLE);
            videoAdapter.setData(videoItem.videos);
        }
    }
}
