/*
 * A RecyclerView adapter that draws a row for each WorkItem kept by BaseRecyclerAdapter: English
 * title, Chinese title and a cover image. onCreateViewHolder and onBindViewHolder only delegate to
 * inflateItemView and bindItem, which do the actual inflating and filling. Covers load through
 * ImageLoader on the Glide RequestManager created for the adapter's context.
 */
package com.solvilix.fairies.biz.chants.worklist.adapter;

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

public class WorkListAdapter extends BaseRecyclerAdapter {

    private LayoutInflater inflater;
    private RequestManager requestManager;

    public WorkListAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        requestManager = Glide.with(context);
    }

    public WorkListViewHolder inflateItemView(ViewGroup parent, int viewType) {
        return new WorkListViewHolder(inflater.inflate(R.layout.cc, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((WorkListViewHolder) holder, position);
    }

    public void bindItem(WorkListViewHolder holder, int position) {
        // Every item held by the base adapter must be a WorkItem, because the cast throws
        // ClassCastException for any other type.
        WorkItem workItem = (WorkItem) getItem(position);
        holder.mTvTitle.setText(workItem.title);
        holder.mTvChTitle.setText(workItem.chineseTitle);
        // The placeholder colour comes from ColorRotator on each bind, so rows show varying
        // colours until their covers arrive; load receives both the cover file name and its URLs.
        ImageLoader.with(requestManager)
                .load(workItem.coverName, workItem.coverUrls)
                .placeholder(ColorRotator.nextColorRes())
                .into(holder.mIvCover)
                .start();
    }

    class WorkListViewHolder
            extends BaseRecyclerAdapter.BaseViewHolder<BaseRecyclerAdapter.OnItemClickListener> {

        @BindView(R.id.iy)
        ImageView mIvCover;
        @BindView(R.id.iz)
        TextView mTvTitle;
        @BindView(R.id.j0)
        TextView mTvChTitle;

        public WorkListViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills the three @BindView fields from itemView, so they are non-null
            // before bindItem runs.
            ButterKnife.bind(this, itemView);
        }
    }

    public static class WorkItem {
        public String id;
        public String title;
        public String chineseTitle;
        public String coverName;
        public List<String> coverUrls;
        public String bookId;
    }
}
