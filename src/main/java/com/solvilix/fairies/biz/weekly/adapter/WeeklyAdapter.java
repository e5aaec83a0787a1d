/*
 * A RecyclerView adapter for a list of selectable week titles. onCreateViewHolder inflates a row
 * layout, and each WeeklyViewHolder binds its title view through ButterKnife. onBindViewHolder
 * casts the holder and fills it from the WeeklyItem that getItem returns for that position.
 * findSelectedPosition scans the same items for a selected entry. Every stored item must be a
 * WeeklyItem, or the casts throw ClassCastException.
 */
package com.solvilix.fairies.biz.weekly.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.android.BaseRecyclerAdapter;

public class WeeklyAdapter extends BaseRecyclerAdapter {

    private LayoutInflater inflater;

    public WeeklyAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override public long getItemId(int position) {
        // The position doubles as the item id, so ids move whenever items are inserted or removed.
        return position;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WeeklyViewHolder viewHolder = (WeeklyViewHolder) holder;
        bindItemView(viewHolder, position);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public WeeklyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.bb, parent, false);
        WeeklyViewHolder holder = new WeeklyViewHolder(view);
        return holder;
    }

    public void bindItemView(WeeklyViewHolder holder, int position) {
        WeeklyItem item = (WeeklyItem) getItem(position);

        // The selected state is set on the view before its color, so a color state list applied
        // below can react to it.
        holder.ivTitle.setSelected(item.selected);
        holder.ivTitle.setText(item.title);

        int color;
        // When useStateColor is true (the default), the text gets a ColorStateList that follows
        // the view's states; when it is false, the text gets one fixed color.
        if (item.useStateColor) {
            ColorStateList stateList = ContextCompat.getColorStateList(context, R.color.dm);
            holder.ivTitle.setTextColor(stateList);
        } else {
            color = ContextCompat.getColor(context, R.color.ao);
            holder.ivTitle.setTextColor(color);
        }
    }

    /**
     * Returns the index of the first selected item, or -1 when no item is selected or the list is
     * empty; for example, items [false, true, true] give 1.
     */
    public int findSelectedPosition() {
        for (int index = 0; index < getItemCount(); index++) {
            WeeklyItem item = (WeeklyItem) getItem(index);
            if (item.selected) {
                return index;
            }
        }
        return -1;
    }

    /**
     * A new item starts unselected and uses state-dependent text color.
     */
    public static class WeeklyItem {
        public String title;
        public boolean selected = false;
        public boolean useStateColor = true;
    }

    class WeeklyViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        @Bind(R.id.cr) TextView ivTitle;

        public WeeklyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
