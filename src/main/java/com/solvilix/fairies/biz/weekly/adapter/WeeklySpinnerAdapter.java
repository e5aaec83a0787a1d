/*
 * Feeds the week picker grid, where each row is a SpinnerItem whose label, selected and enabled
 * flags become the text, selected state and text colour of one TextView. RecyclerView calls
 * onCreateViewHolder and onBindViewHolder, which hand off to inflateViewHolder and bindItem. Items
 * come from the BaseRecyclerAdapter base via getItem, so its data must hold SpinnerItem objects or
 * the casts fail. findSelectedPosition lets the caller read back which week is current.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;

public class WeeklySpinnerAdapter extends BaseRecyclerAdapter {

    private LayoutInflater inflater;

    public WeeklySpinnerAdapter(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((WeeklyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public WeeklyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new WeeklyViewHolder(inflater.inflate(R.layout.ca, parent, false));
    }

    @Override
    public long getItemId(int position) {
        // Ids simply mirror the position, so an item's id changes whenever the list is reordered.
        return position;
    }

    public void bindItem(WeeklyViewHolder holder, int position) {
        SpinnerItem item = (SpinnerItem) getItem(position);
        // The selected state is set on the view so that a state-dependent colour list, as used for
        // enabled items below, can follow it.
        holder.ivTitle.setSelected(item.selected);
        holder.ivTitle.setText(item.label);
        if (item.enabled) {
            final ColorStateList colorStateList = ContextCompat.getColorStateList(context, R.color.e6);
            holder.ivTitle.setTextColor(colorStateList);
        } else {
            // Disabled items get the single colour R.color.av, which does not react to view state.
            final int grayColor = ContextCompat.getColor(context, R.color.av);
            holder.ivTitle.setTextColor(grayColor);
        }
    }

    public int findSelectedPosition() {
        for (int i = 0; i < getItemCount(); i++) {
            if (((SpinnerItem) getItem(i)).selected) {
                return i;
            }
        }
        // -1 means no item is selected, including when the list is empty; if several are selected,
        // the lowest index wins.
        return -1;
    }

    public static class SpinnerItem {
        public String label;
        public boolean selected = false;
        public boolean enabled = true;
    }

    class WeeklyViewHolder extends BaseViewHolder {
        @BindView(R.id.v)
        TextView ivTitle;

        public WeeklyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
