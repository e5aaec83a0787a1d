/*
 * Fills the nested two-column grid of a book section. Each cell is a BookInfo from the adapter's
 * data. bindBookHolder sets the title and description text, then starts a cover request through
 * ImageLoader on the adapter's Glide RequestManager, with a placeholder colour from ColorRotator.
 * Only one cell layout exists, so viewType plays no part.
 */
package com.solvilix.fairies.biz.home.main.adapter.adapter;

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

public class MainBookAdapter extends BaseRecyclerAdapter {

    private LayoutInflater inflater;

    /**
     * The Glide manager is created once from the constructor's context and shared by every cover
     * request this adapter makes.
     */
    private RequestManager requestManager;

    public MainBookAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        requestManager = Glide.with(context);
    }

    public BookViewHolder createBookHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every cell inflates the same layout.
        return new BookViewHolder(inflater.inflate(R.layout.bl, parent, false));
    }

    public void bindBookHolder(BookViewHolder holder, int position) {
        // Each data element must be a BookInfo, or this cast throws ClassCastException.
        BookInfo item = (BookInfo) getItem(position);
        holder.tvDescription.setText(item.description);
        holder.tvTitle.setText(item.title);
        // ColorRotator.nextColorRes() is called on every bind, not once per cell. Both imageUrl
        // and the imageUrls list are passed to load.
        ImageLoader.with(requestManager).placeholder(ColorRotator.nextColorRes())
                .load(item.imageUrl, item.imageUrls)
                .into(holder.ivCover)
                .start();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBookHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBookHolder((BookViewHolder) holder, position);
    }

    /**
     * Holds one cell's text and image sources in public, mutable fields.
     */
    public static class BookInfo {
        public String imageUrl;
        public List<String> imageUrls;
        public String title;
        public String description;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the adapter that created it.
     */
    public class BookViewHolder extends BaseViewHolder {
        @BindView(R.id.i5)
        ImageView ivCover;
        @BindView(R.id.v)
        TextView tvTitle;
        @BindView(R.id.i7)
        TextView tvDescription;

        public BookViewHolder(View itemView) {
            super(itemView);
            // Fills the three annotated fields from itemView before bindBookHolder reads them.
            ButterKnife.bind(this, itemView);
        }
    }
}
