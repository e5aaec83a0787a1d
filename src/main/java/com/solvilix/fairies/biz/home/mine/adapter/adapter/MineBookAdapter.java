/*
 * Shows a list of books, all in one row layout, each row with a title, a description, a cover
 * image and an optional rating. Items come from BaseRecyclerAdapter's getItem and must be
 * BookData, since binding casts them without a check. The Glide request manager is made once from
 * the adapter's context and shared by every cover load.
 */
package com.solvilix.fairies.biz.home.mine.adapter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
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

public class MineBookAdapter extends BaseRecyclerAdapter {

    private final RequestManager requestManager;
    private final LayoutInflater inflater;

    public MineBookAdapter(Context context) {
        super(context);
        requestManager = Glide.with(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public MineBookViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new MineBookViewHolder(inflater.inflate(R.layout.bs, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((MineBookViewHolder) holder, position);
    }

    public void bindItemHolder(MineBookViewHolder holder, int position) {
        // Any item that is not a BookData throws ClassCastException here.
        BookData bookData = (BookData) getItem(position);
        holder.tvTitle.setText(bookData.title);
        holder.tvDescription.setText(bookData.description);
        // The load is built in a chain and begun by start(), with both the single cover URL and
        // the URL list passed in. Each bind asks ColorRotator for a fresh placeholder colour
        // resource.
        ImageLoader.with(requestManager)
                .load(bookData.coverUrl, bookData.coverUrls)
                .placeholder(ColorRotator.nextColorRes())
                .into(holder.ivCover)
                .start();
        // A rating of 0 hides the rating block with INVISIBLE, which keeps its space in the
        // layout. Holders are reused, so the VISIBLE branch must stay to undo an earlier hide.
        if (bookData.rating == 0) {
            holder.containerRatingBar.setVisibility(View.INVISIBLE);
        } else {
            holder.containerRatingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setProgress(bookData.rating);
        }
    }

    public class MineBookViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        @BindView(R.id.v)
        TextView tvTitle;

        @BindView(R.id.i7)
        TextView tvDescription;

        @BindView(R.id.i5)
        ImageView ivCover;

        @BindView(R.id.fy)
        RatingBar ratingBar;

        @BindView(R.id.i_)
        View containerRatingBar;

        public MineBookViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Plain data for one book row, where a rating of 0 means no rating is shown.
     */
    public static class BookData {
        public String coverUrl;
        public List<String> coverUrls;
        public String title;
        public String description;
        public int rating;
    }
}
