/*
 * Binds one video section of the home list: a title and a two-column grid of videos shown by a
 * ChantsVideoAdapter. The grid, its spacing and its adapter are built once in the constructor.
 * bind only swaps in the videos and the title of a VideoItem, so a recycled holder reuses the same
 * adapter. Tapping a video reports this section's row position and the video's index within the
 * grid through onItemChildClick.
 */
package com.solvilix.fairies.biz.chants.home.adapter.holder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.chants.home.adapter.ChantsVideoAdapter;
import com.solvilix.fairies.biz.chants.home.adapter.MainAdapter;
import com.solvilix.fairies.biz.chants.home.adapter.item.VideoItem;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;
import com.solvilix.fairies.common.cview.rv.decoration.SpaceItemDecoration;

public class VideoViewHolder extends MainAdapter.BaseHolder {

    @BindView(R.id.g_)
    RecyclerView mRv;
    @BindView(R.id.v)
    TextView tvTitle;
    private ChantsVideoAdapter videoAdapter;

    public VideoViewHolder(View view, RecyclerView.RecycledViewPool pool) {
        super(view);
        ButterKnife.bind(this, view);
        Context context = view.getContext();
        // With a shared pool, child views can be recycled across the grids of different sections.
        mRv.setRecycledViewPool(pool);
        mRv.setLayoutManager(new GridLayoutManager(context, 2) {
            // Turning off vertical scrolling keeps the grid from scrolling on its own, so the
            // outer list handles all scrolling.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The float dimension is truncated to whole pixels before it is used as the item spacing.
        int size = (int) context.getResources().getDimension(R.dimen.i1);
        mRv.addItemDecoration(new SpaceItemDecoration(size));
        videoAdapter = new ChantsVideoAdapter(context);
        videoAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Listener and row position are read at click time, so the latest bound section is
                // reported; the listener must be an ItemEventListener.
                if (listener != null) {
                    ((MainAdapter.ItemEventListener) listener).onItemChildClick(getAdapterPosition(), pos);
                }
            }
        });
        mRv.setAdapter(videoAdapter);
    }

    @Override
    public void bind(MainAdapter.ItemModel model) {
        if (model instanceof VideoItem) {
            VideoItem item = ((VideoItem) model);
            videoAdapter.setItems(item.videos);
            tvTitle.setText(item.title);
        }
    }
}
