/*
 * Turns BookSeriesItem rows into grid cells for the book series screen. The base adapter holds the
 * items. This class inflates one cell layout for every view type, fills the title and description
 * text, and has ImageLoader show the cover from the local path or the remote URLs. On each bind it
 * takes a placeholder color from ColorRotator. The inflater and the Glide request manager both
 * come from the context passed to the constructor.
 */
package com.solvilix.fairies.biz.home.main.detail;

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

public class MainBookSeriesDetailAdapter extends BaseRecyclerAdapter {
    private final LayoutInflater inflater;
    private final RequestManager requestManager;

    public MainBookSeriesDetailAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        // One Glide RequestManager serves the adapter's lifetime. It is taken from the context, so
        // image loads follow that context's lifecycle.
        requestManager = Glide.with(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BookSeriesDetailViewHolder)holder, position);
    }

    /**
     * viewType is ignored, so every row uses the same layout. It is inflated with attachToRoot
     * false so that RecyclerView attaches it itself.
     */
    public BookSeriesDetailViewHolder createHolder(ViewGroup parent, int viewType) {
        return new BookSeriesDetailViewHolder(inflater.inflate(R.layout.bm, parent, false));
    }

    public void bindHolder(BookSeriesDetailViewHolder holder, int position) {
        // The cast requires every item to be a BookSeriesItem, which is what the book series
        // activity passes to addItems and setItems.
        BookSeriesItem item = (BookSeriesItem)getItem(position);
        holder.tvDescription.setText(item.description);
        holder.tvTitle.setText(item.title);

        // A placeholder color resource is drawn anew on each bind, so a recycled cell may show a
        // different color than before.
        ImageLoader
                .with(requestManager)
                .placeholder(ColorRotator.nextColorRes())
                .load(item.coverPath, item.coverUrls)
                .into(holder.ivCover)
                .start();
    }

    /**
     * Plain row model filled by the activity. coverPath is a local file path and coverUrls are
     * remote addresses, and both are given to ImageLoader.
     */
    public static class BookSeriesItem {
        public String title;
        public String description;
        public List<String> coverUrls;
        public String coverPath;
    }

    public class BookSeriesDetailViewHolder extends BaseViewHolder {

        @BindView(R.id.i5)
        ImageView ivCover;

        @BindView(R.id.v)
        TextView tvTitle;

        @BindView(R.id.i7)
        TextView tvDescription;

        public BookSeriesDetailViewHolder(View itemView) {
            super(itemView);
            // Binds ivCover, tvTitle and tvDescription from the row view, so they are set before
            // bindHolder runs.
            ButterKnife.bind(this, itemView);
        }
    }
}
