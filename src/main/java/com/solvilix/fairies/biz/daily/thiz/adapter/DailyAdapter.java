/*
 * Shows daily task items as cards in a RecyclerView. createHolder inflates one item layout per
 * holder, and bindHolder copies the AdapterItem at a position into that holder's cover image,
 * title and lock icon. Items come from the base adapter's data, so every entry must be an
 * AdapterItem or the cast in bindHolder fails.
 */
package com.solvilix.fairies.biz.daily.thiz.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;

public class DailyAdapter extends BaseRecyclerAdapter {

    private LayoutInflater inflater;

    /**
     * The cast holds because onCreateViewHolder only ever makes DailyViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DailyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public DailyAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public DailyViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.bj, parent, false);
        return new DailyViewHolder(itemView);
    }

    public void bindHolder(DailyViewHolder dailyViewHolder, int position) {
        DailyAdapter.AdapterItem item = (DailyAdapter.AdapterItem) getItem(position);

        dailyViewHolder.ivCover.setImageResource(item.coverRes);
        dailyViewHolder.tvTitle.setText(item.title);
        // GONE rather than INVISIBLE, so an unlocked card keeps no space for the lock.
        dailyViewHolder.ivLock.setVisibility(item.locked ? View.VISIBLE : View.GONE);

        // Unexpanded cards shrink to 90% on both axes, and expanded ones draw at full size.
        dailyViewHolder.containerCover.setScaleX(item.expanded ? 1 : 0.9f);
        dailyViewHolder.containerCover.setScaleY(item.expanded ? 1 : 0.9f);
    }

    public class DailyViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        @BindView(R.id.i5)
        ImageView ivCover;
        @BindView(R.id.v)
        TextView tvTitle;
        @BindView(R.id.g2)
        ImageView ivLock;
        @BindView(R.id.i4)
        View containerCover;

        public DailyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class AdapterItem {
        @DrawableRes
        public int coverRes;
        public String title;
        /**
         * Not shown on the card. DailyViewImpl passes it to the listener when an unlocked item is
         * clicked.
         */
        public String subtitle;
        public boolean locked;
        public boolean expanded;
    }
}
