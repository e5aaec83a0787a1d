/*
 * A home-list row that shows a title above a two-column grid of video cards. The constructor
 * builds the nested RecyclerView once per holder, using the pool shared by the outer adapter and
 * its own ChantsVideoAdapter. bind then only swaps in the video list and the title. A click on a
 * card becomes onChildClick on the row's ItemEventListener, carrying the row's position and the
 * card's position.
 */
package com.solvilix.fairies.biz.chants.adapter.holder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.chants.adapter.ChantsVideoAdapter;
import com.solvilix.fairies.biz.chants.adapter.MainAdapter;
import com.solvilix.fairies.biz.chants.adapter.model.VideoItem;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;
import com.solvilix.fairies.common.cview.rv.decoration.SpaceItemDecoration;

public class VideoViewHolder extends MainAdapter.ItemViewHolder {

    private ChantsVideoAdapter adapter;

    @BindView(R.id.v)
    TextView tvTitle;

    @BindView(R.id.fv)
    RecyclerView mRv;

    public VideoViewHolder(View itemView, RecyclerView.RecycledViewPool recycledPool) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        Context context = itemView.getContext();

        // A shared pool lets a card view that left one row's grid be reused by another row's grid.
        mRv.setRecycledViewPool(recycledPool);
        mRv.setLayoutManager(new GridLayoutManager(context, 2) {
            @Override
            public boolean canScrollVertically() {
                // The inner grid never scrolls vertically by itself, so vertical drags move the
                // outer list.
                return false;
            }
        });
        mRv.addItemDecoration(new SpaceItemDecoration((int) context.getResources().getDimension(R.dimen.iq)));

        adapter = new ChantsVideoAdapter(context);
        adapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // forwards the clicked video together with this row's position
                if (VideoViewHolder.this.listener != null) {
                    ((MainAdapter.ItemEventListener) VideoViewHolder.this.listener)
                            .onChildClick(VideoViewHolder.this.position, position);
                }
            }
        });
        mRv.setAdapter(adapter);
    }

    @Override
    public void bind(MainAdapter.ItemModel model) {
        // Any other model type is skipped, and the holder keeps whatever it showed before.
        if (!(model instanceof VideoItem)) return;
        VideoItem item = (VideoItem) model;
        adapter.setData(item.videos);
        tvTitle.setText(item.title);
    }
}
