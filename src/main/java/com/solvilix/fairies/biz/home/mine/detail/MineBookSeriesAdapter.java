/*
 * Shows book records as grid cards, each with a title, a description, a cover image and a star
 * rating. RecyclerView's callbacks pass straight to the typed createHolder and bindHolder methods.
 * The items are BookSeriesItem objects kept by BaseRecyclerAdapter and read back with getItem; the
 * book list activity builds them from server records. Covers load through ImageLoader with the
 * Glide RequestManager taken from the context given to the constructor.
 */
package com.solvilix.fairies.biz.home.mine.detail;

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

public class MineBookSeriesAdapter extends BaseRecyclerAdapter {

    private final RequestManager requestManager;
    private final LayoutInflater inflater;

    public MineBookSeriesAdapter(Context context) {
        super(context);
        requestManager = Glide.with(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MineBookSeriesViewHolder createHolder(ViewGroup parent, int viewType) {
        // Passing false keeps the inflated card out of parent, leaving the attach to RecyclerView,
        // while parent still supplies the layout params.
        return new MineBookSeriesViewHolder(inflater.inflate(R.layout.bt, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder absHolder, int position) {
        bindHolder((MineBookSeriesViewHolder) absHolder, position);
    }

    public void bindHolder(MineBookSeriesViewHolder holder, int position) {
        // The cast expects every stored item to be a BookSeriesItem, which is what the activity
        // passes to setData and addData.
        BookSeriesItem item = (BookSeriesItem) getItem(position);
        holder.tvTitle.setText(item.title);
        holder.tvDescription.setText(item.description);
        // Both the local cover path and the remote URL list go to ImageLoader, and a placeholder
        // colour is drawn from ColorRotator on every bind.
        ImageLoader.with(requestManager)
                .load(item.coverPath, item.coverUrls)
                .placeholder(ColorRotator.nextColorRes())
                .into(holder.ivCover)
                .start();

        // Books without a score keep the rating row's space but hide it
        if (item.rating == 0) {
            holder.containerRatingBar.setVisibility(View.INVISIBLE);
        } else {
            holder.containerRatingBar.setVisibility(View.VISIBLE);
            // A rating of 0 never reaches setProgress, so a recycled holder keeps its old
            // progress, but the row stays invisible in that case.
            holder.ratingBar.setProgress(item.rating);
        }
    }

    public class MineBookSeriesViewHolder extends BaseViewHolder {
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

        public MineBookSeriesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Display values for one book card. rating is the star count from LearningUtil.starsForScore,
     * and 0 hides the rating row.
     */
    public static class BookSeriesItem {
        public String title;
        public String description;
        public String coverPath;
        public List<String> coverUrls;
        public int rating;
    }

}
