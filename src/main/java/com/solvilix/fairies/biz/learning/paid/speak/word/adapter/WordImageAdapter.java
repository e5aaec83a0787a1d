/*
 * Shows one image per word in a RecyclerView list. Each row is inflated from layout c5. Each
 * holder is cast to WordViewHolder and each item from getItem is cast to ImageData. The holder
 * then loads that item's url and urls list into its cover image through ImageLoader. All rows
 * share the one Glide RequestManager that the constructor creates from the adapter's context.
 */
package com.solvilix.fairies.biz.learning.paid.speak.word.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;
import com.solvilix.fairies.common.d.ColorRotator;
import com.solvilix.fairies.common.d.ImageLoader;

import java.util.List;

public class WordImageAdapter extends BaseRecyclerAdapter {

    private RequestManager requestManager;
    private LayoutInflater inflater;

    public WordImageAdapter(Context context) {
        super(context);
        this.context = context;
        // One RequestManager is made here for all rows, so each bind reuses it instead of calling
        // Glide.with again.
        this.requestManager = Glide.with(context);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWordViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns WordViewHolder, whatever the
        // viewType.
        bindWordViewHolder((WordViewHolder) holder, position);
    }

    public WordViewHolder createWordViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView, while
        // parent still supplies the layout params.
        return new WordViewHolder(inflater.inflate(R.layout.c5, parent, false));
    }

    public void bindWordViewHolder(WordViewHolder holder, int position) {
        holder.bind((ImageData) getItem(position));
    }

    /**
     * This is an inner class rather than a static one, so bind can reach the adapter's
     * requestManager.
     */
    public class WordViewHolder extends BaseViewHolder {

        @BindView(R.id.i5)
        ImageView ivCover;

        WordViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Every bind takes the next colour from ColorRotator as the placeholder, so recycled rows
         * can show a different placeholder colour each time.
         */
        public void bind(ImageData data) {
            ImageLoader.with(requestManager)
                    .placeholder(ColorRotator.nextColorRes())
                    .load(data.url, data.urls)
                    .into(ivCover)
                    .start();
        }
    }

    public static class ImageData {
        public String url;
        public List<String> urls;
    }
}
