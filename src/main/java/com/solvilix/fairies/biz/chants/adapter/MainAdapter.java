/*
 * Drives the chants home list, whose rows are ItemModel objects tagged with an int type. Type 0
 * rows show a title and type 1 rows show a nested grid of videos. getItemViewType reads the type
 * from the model, onCreateViewHolder picks the layout and holder for it, and onBindViewHolder lets
 * each ItemViewHolder subclass fill itself from its model. Clicks reach an ItemEventListener
 * either as row clicks or as clicks on a child inside a row.
 */
package com.solvilix.fairies.biz.chants.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.chants.adapter.holder.TitleViewHolder;
import com.solvilix.fairies.biz.chants.adapter.holder.VideoViewHolder;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;

public class MainAdapter extends BaseRecyclerAdapter<MainAdapter.ItemModel, MainAdapter.ItemViewHolder> {

    private LayoutInflater inflater;
    private RecyclerView.RecycledViewPool recycledPool;

    public MainAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        // One pool serves the whole list and is handed to every video row, so their nested grids
        // share recycled card views.
        recycledPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new TitleViewHolder(inflater.inflate(R.layout.bc, parent, false));
        } else if (viewType == 1) {
            return new VideoViewHolder(inflater.inflate(R.layout.be, parent, false), recycledPool);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ItemModel model = getItem(position);
        holder.bind(model);
    }

    public static class ItemModel {
        @Type
        public final int type;

        public ItemModel(@Type int type) {
            this.type = type;
        }
    }

    public @interface Type {
    }

    @Override
    public int getItemViewType(int position) {
        ItemModel model = getItem(position);
        return model == null ? -1 : model.type;
    }

    public static abstract class ItemViewHolder extends BaseRecyclerAdapter.BaseViewHolder<ItemEventListener> {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(ItemModel model);
    }

    public static abstract class ItemEventListener implements BaseRecyclerAdapter.OnItemClickListener {

        public abstract void onItemClick(int position);

        /**
         * Final and empty, so subclasses cannot react to plain clicks here; they implement
         * onItemClick and onChildClick instead.
         */
        @Override
        public final void onClick(int position) {

        }

        public abstract void onChildClick(int position, int childPosition);
    }

}
