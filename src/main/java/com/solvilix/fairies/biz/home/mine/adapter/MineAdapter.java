/*
 * Turns a list of Item objects into the sections of one scrolling screen, one row per section.
 * getItemViewType reads each item's type code, and onCreateViewHolder hands that code to
 * createItemHolder, which inflates the matching layout and wraps it in a section holder.
 * onBindViewHolder then passes the item at that position to the holder's bind. Every holder
 * created is a MineViewHolder, which is what lets the bind step cast without checking.
 */
package com.solvilix.fairies.biz.home.mine.adapter;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.home.mine.adapter.holder.EmptyViewHolder;
import com.solvilix.fairies.biz.home.mine.adapter.holder.MineBookViewHolder;
import com.solvilix.fairies.biz.home.mine.adapter.holder.MineCourseViewHolder;
import com.solvilix.fairies.biz.home.mine.adapter.holder.MineFamilyViewHolder;
import com.solvilix.fairies.biz.home.mine.adapter.holder.MineVideoViewHolder;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;

public class MineAdapter extends BaseRecyclerAdapter<MineAdapter.Item, RecyclerView.ViewHolder> {

    private LayoutInflater inflater;

    public MineAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * The choice is made by exact equality with a Type code, so any other code, such as the -1
     * given for a null item, reaches the final branch. Each layout is inflated with attachToRoot
     * false because the RecyclerView attaches the row itself.
     */
    public MineViewHolder createItemHolder(ViewGroup parent, int viewType) {
        MineViewHolder holder;
        if (viewType == Type.FAMILY) {
            holder = new MineFamilyViewHolder(inflater.inflate(R.layout.by, parent, false));
        } else if (viewType == Type.COURSE) {
            holder = new MineCourseViewHolder(inflater.inflate(R.layout.bu, parent, false));
        } else if (viewType == Type.BOOK) {
            holder = new MineBookViewHolder(inflater.inflate(R.layout.br, parent, false));
        } else if (viewType == Type.EMPTY) {
            holder = new EmptyViewHolder(inflater.inflate(R.layout.bx, parent, false));
        } else {
            // any other type, including an unknown item, shows the video section
            holder = new MineVideoViewHolder(inflater.inflate(R.layout.bz, parent, false));
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        Item item = getItem(position);
        // A missing item maps to -1, a value that no Type constant uses.
        return item == null? -1 : item.type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder only returns MineViewHolder subclasses.
        bindItemHolder((MineViewHolder) holder, position);
    }

    public void bindItemHolder(MineViewHolder holder, int position) {
        // The item is passed as it is, and each holder decides how to read it.
        holder.bind(getItem(position));
    }

    public static class Item {
        /**
         * The type is fixed at construction and decides which holder is created for this item's
         * row.
         */
        @Type
        public final int type;

        public Item(@Type int type) {
            this.type = type;
        }
    }

    public static abstract class MineViewHolder extends BaseRecyclerAdapter.BaseViewHolder<Listener> {

        public MineViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(Item item);
    }

    public interface Listener extends BaseRecyclerAdapter.OnItemClickListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
        void onRefresh();
        void onEmpty();
        void onLogin();
        void onSettingsClick();
        void onSettings();
        void onDelete(int position);
        void onAvatarClick();
        void onMore();
    }

    @IntDef({Type.FAMILY, Type.COURSE, Type.BOOK, Type.VIDEO, Type.EMPTY})
    public @interface Type {
        int FAMILY = 1;
        int COURSE = 1 << 1;
        int BOOK = 1 << 2;
        int VIDEO = 1 << 3;
        int EMPTY = 1 << 4;
    }
}
