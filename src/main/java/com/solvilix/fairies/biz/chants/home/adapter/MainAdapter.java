/*
 * Top-level recycler adapter for the home screen, mixing a banner, rows of videos and rows of
 * books. Each item is an ItemModel whose type field picks the holder, and video and book rows
 * inflate the same layout but get different holder classes. Two RecycledViewPool objects are made
 * once per adapter; every video-row holder receives the same video pool and every book-row holder
 * the same book pool. Binding hands the row's ItemModel to the holder's own bind method.
 */
package com.solvilix.fairies.biz.chants.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.chants.home.adapter.holder.BannerViewHolder;
import com.solvilix.fairies.biz.chants.home.adapter.holder.BookViewHolder;
import com.solvilix.fairies.biz.chants.home.adapter.holder.VideoViewHolder;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;

public class MainAdapter extends BaseRecyclerAdapter {
    private LayoutInflater inflater;
    private RecyclerView.RecycledViewPool videoPool;
    private RecyclerView.RecycledViewPool bookPool;

    public MainAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        // Made once here rather than per holder, so all holders of one row type receive the same
        // pool instance.
        videoPool = new RecyclerView.RecycledViewPool();
        bookPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    // view types: 0 banner, 1 video row, 2 book row
    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new BannerViewHolder(inflater.inflate(R.layout.bg, parent, false));
        } else if (viewType == 1) {
            return new VideoViewHolder(inflater.inflate(R.layout.bi, parent, false), videoPool);
        } else if (viewType == 2) {
            return new BookViewHolder(inflater.inflate(R.layout.bi, parent, false), bookPool);
        }
        // Any other type, including the -1 that getItemViewType gives for a null item, returns
        // null.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseHolder) holder, position);
    }

    public void bindHolder(BaseHolder holder, int position) {
        // Requires every stored item to be an ItemModel; any other type throws ClassCastException.
        holder.bind((ItemModel) getItem(position));
    }


    @Override
    public int getItemViewType(int position) {
        ItemModel model = (ItemModel) getItem(position);
        // A null item maps to -1, a type that createHolder has no holder for.
        return model == null ? -1 : model.type;
    }

    public static class ItemModel {
        @Type
        public final int type;

        public ItemModel(@Type int type) {
            this.type = type;
        }
    }

    /**
     * Holders are typed to ItemEventListener, so a row can report item, child and book-child
     * clicks through one listener.
     */
    public static abstract class BaseHolder extends BaseViewHolder<ItemEventListener> {
        public BaseHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(ItemModel model);
    }


    /**
     * An empty marker annotation with no values or retention set, so it does not restrict which
     * ints are used. The accepted types are the ones handled in createHolder.
     */
    public @interface Type {
    }


    /**
     * Item long clicks are swallowed: onItemLongClick is final and empty, so subclasses cannot
     * handle them. A tap on a book in a book row reaches onBookChildClick.
     */
    public static abstract class ItemEventListener implements BaseRecyclerAdapter.OnItemClickListener {

        @Override
        public final void onItemLongClick(int position) {

        }

        public abstract void onItemClick(int position);

        public abstract void onItemChildClick(int position, int childPosition);

        public abstract void onBookChildClick(int position, int childPosition);
    }
}
