/*
 * Keeps the rows in one list owned by the adapter: setItems copies the given list in and redraws
 * everything, while addItems appends and reports only the inserted range. The three-argument
 * onBindViewHolder runs on every bind, passes listener and position to a BaseViewHolder, then
 * calls the two-argument bind that subclasses implement. Which setter supplied the listener
 * decides whether whole rows get a click handler.
 */
package com.solvilix.fairies.common.cview.rv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter base holding the item list. On every bind it hands its listener and the row position to
 * a BaseViewHolder. Rows report item clicks only when the listener came through
 * setOnItemClickListener; setItemEventListener and setListener only hand it to the holders, which
 * report their own events.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    /**
     * The live list: getItems and getData return it, not a copy.
     */
    protected List<T> items = new ArrayList<>();
    protected OnItemClickListener listener;
    private boolean reportItemClicks;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null for a position outside the list.
     */
    public T getItem(int position) {
        // Example: with 3 items, positions -1 and 3 both give null.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        // Copies the elements, so later changes to the caller's list don't touch the rows; null
        // gives an empty list.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        // Null or empty input adds nothing and sends no notification.
        if (items != null && !items.isEmpty()) {
            int start = this.items.size();
            this.items.addAll(items);
            // Example: 10 rows plus 5 new ones reports an insert at 10 with count 5.
            notifyItemRangeInserted(start, items.size());
        }
    }

    /**
     * appendItems, getData, setData and addData only forward to the methods above.
     */
    public void appendItems(List<T> items) {
        addItems(items);
    }

    public List<T> getData() {
        return getItems();
    }

    public void setData(List<T> items) {
        setItems(items);
    }

    public void addData(List<T> items) {
        addItems(items);
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        reportItemClicks = true;
    }

    public void setItemEventListener(OnItemClickListener listener) {
        this.listener = listener;
        reportItemClicks = false;
    }

    public void setListener(OnItemClickListener listener) {
        setItemEventListener(listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final VH holder, int position, List<Object> payloads) {
        // Set on every bind, so a recycled holder carries the listener that was current when it
        // was bound.
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).listener = listener;
            ((BaseViewHolder) holder).position = position;
        }
        if (reportItemClicks) {
            // A new handler is set on each bind, replacing the one left from the row's previous
            // item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time rather than taken from the bound position, so rows
                    // shifted by later inserts report their current index; NO_POSITION, for a row
                    // being removed, reports nothing.
                    int adapterPosition = holder.getAdapterPosition();
                    if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                        listener.onItemClick(adapterPosition);
                    }
                }
            });
        }
        // Hands over to the two-argument bind that the subclass supplies; payloads are not passed
        // on.
        onBindViewHolder(holder, position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        /**
         * Does nothing by default, so implementers need only onItemClick.
         */
        default void onItemLongClick(int position) {
        }
    }

    public static class BaseViewHolder<L extends OnItemClickListener> extends RecyclerView.ViewHolder {
        /**
         * The adapter's listener and the row this holder was last bound to, set on every bind.
         */
        protected L listener;
        protected int position;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
