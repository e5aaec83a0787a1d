/*
 * Drives a home-screen list whose rows are sections of three kinds: book grids, course banners and
 * video grids. getItemViewType reads the type code stored in each Item, onCreateViewHolder maps
 * that code to one of three holder classes, and onBindViewHolder passes the row's Item to that
 * holder's bindData, where the holder casts it to its own Item subclass. Clicks leave the rows
 * through an ItemListener, whose typed methods carry the row position and, for grid cells, the
 * index inside the nested list.
 */
package com.solvilix.fairies.biz.home.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.home.main.adapter.holder.MainBookViewHolder;
import com.solvilix.fairies.biz.home.main.adapter.holder.MainCourseViewHolder;
import com.solvilix.fairies.biz.home.main.adapter.holder.MainVideoViewHolder;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;

public class MainAdapter extends BaseRecyclerAdapter<MainAdapter.Item, RecyclerView.ViewHolder> {

    public @interface Type {
    }

    /**
     * View-type codes returned by getItemViewType; each Item subclass passes one of them to the
     * Item constructor.
     */
    public static final int TYPE_BOOK = 1;
    public static final int TYPE_COURSE = 2;
    public static final int TYPE_VIDEO = 3;

    private LayoutInflater inflater;

    public MainAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * View type 2 gives the course holder and 3 the video holder. Any other value falls through to
     * the book holder, including the -1 that getItemViewType returns for a null item.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_COURSE ?
                new MainCourseViewHolder(inflater.inflate(R.layout.bn, parent, false)) :
                viewType == TYPE_VIDEO ?
                        new MainVideoViewHolder(inflater.inflate(R.layout.bo, parent, false)) :
                        new MainBookViewHolder(inflater.inflate(R.layout.bk, parent, false));
    }

    public void bindItem(ItemViewHolder holder, int position) {
        // The base adapter's item is cast to Item, so the data list must hold only Item instances.
        holder.bindData((Item) getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only returns ItemViewHolder subclasses.
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        Item item = (Item) getItem(position);
        // A null entry yields -1, which createItemViewHolder turns into a book row.
        return item == null ? -1 : item.type;
    }

    /**
     * The type is final and fixed at construction, so a row's view type cannot change after the
     * item is built.
     */
    public static class Item {

        @Type
        public final int type;

        public Item(@Type int type) {
            this.type = type;
        }
    }

    public static abstract class ItemViewHolder extends BaseViewHolder<ItemListener> {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Receives the row's Item. Each implementation checks for its own subclass before reading
         * any fields.
         */
        public abstract void bindData(Item item);
    }

    /**
     * onItemClick is final and empty, so row clicks reported through the base listener do
     * nothing. Holders call the typed methods below instead.
     */
    public static abstract class ItemListener implements OnItemClickListener {

        @Override
        public final void onItemClick(int position) {

        }

        /**
         * position is the row in this adapter; index is the cell inside that row's nested grid.
         */
        public abstract void onBookItemClick(int position, int index);

        public abstract void onBookMoreClick(int position);

        public abstract void onCourseClick(int position);

        public abstract void onVideoItemClick(int position, int index);

        public abstract void onVideoMoreClick(int position);

    }
}
