/*
 * Holds one video-section row: a title, a "more" button and a nested grid backed by its own
 * MainVideoAdapter. The constructor builds the grid and its adapter once per holder, and bindData
 * only swaps in the section's videos, so a recycled holder reuses both. Clicks on a grid cell or
 * on the button go to the outer ItemListener with this row's position, plus the cell index for
 * grid clicks.
 */
package com.solvilix.fairies.biz.home.main.adapter.holder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.home.main.adapter.MainAdapter;
import com.solvilix.fairies.biz.home.main.adapter.item.VideoItem;
import com.solvilix.fairies.biz.home.main.adapter.adapter.MainVideoAdapter;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;
import com.solvilix.fairies.common.cview.rv.decoration.SpaceItemDecoration;

public class MainVideoViewHolder extends MainAdapter.ItemViewHolder {

    @BindView(R.id.v)
    TextView tvTitle;
    @BindView(R.id.g_)
    RecyclerView mRv;
    @BindView(R.id.i6)
    View mBtnMore;

    private MainVideoAdapter videoAdapter;

    public MainVideoViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        Context context = itemView.getContext();
        // A two-column grid, so for example three videos fill two lines, the last with one cell.
        mRv.setLayoutManager(new GridLayoutManager(context, 2));
        mRv.addItemDecoration(
                new SpaceItemDecoration((int) context.getResources().getDimension(R.dimen.iq)));
        videoAdapter = new MainVideoAdapter(context);
        // Turns an inner-grid click into outer-adapter terms: index is the cell, and position is
        // the holder's row value read at click time.
        videoAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // listener is read when the click happens, so a listener set after construction
                // still receives it. The cast requires an ItemListener.
                if (listener != null) {
                    ((MainAdapter.ItemListener) listener).onVideoItemClick(position, index);
                }
            }
        });
        mRv.setAdapter(videoAdapter);
        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    ((MainAdapter.ItemListener) listener).onVideoMoreClick(position);
                }
            }
        });
    }

    @Override
    public void bindData(MainAdapter.Item item) {
        // Items of any other subclass are ignored, so the row keeps whatever it showed before.
        if (item instanceof VideoItem) {
            VideoItem videoItem = (VideoItem) item;
            // INVISIBLE keeps the button's layout space, so the header does not reflow between
            // sections that do or do not show it.
            mBtnMore.setVisibility(videoItem.showMore ? View.VISIBLE : View.INVISIBLE);
            videoAdapter.setData(videoItem.videos);
            tvTitle.setText(videoItem.title);
        }
    }
}
