/*
 * Lists spinner options as single text rows. Each SpinnerItem carries a shown title, a value and
 * two flags: selected drives the row's selected state, and highlighted chooses between a colour
 * state list and one fixed colour for the text. Rows are inflated in onCreateViewHolder and filled
 * in onBindViewHolder from the base adapter's data, cast to SpinnerItem.
 */
package com.solvilix.fairies.biz.learning.paid.relax.summary;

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

/**
 * 用于展示下拉列表
 */
public class SummarySpinnerAdapter extends BaseRecyclerAdapter {

    private LayoutInflater inflater;

    public SummarySpinnerAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSpinnerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSpinnerViewHolder((SpinnerViewHolder) holder, position);
    }

    public SpinnerViewHolder createSpinnerViewHolder(ViewGroup parent, int viewType) {
        return new SpinnerViewHolder(inflater.inflate(R.layout.c3, parent, false));
    }

    public void bindSpinnerViewHolder(SpinnerViewHolder holder, int position) {
        SpinnerItem model = (SpinnerItem) getItem(position);
        // The selected state lets a state-dependent drawable or colour in the row react to the
        // chosen option.
        holder.ivTitle.setSelected(model.selected);
        holder.ivTitle.setText(model.title);

        // Both branches set a text colour, so a recycled row never keeps the previous item's
        // colour. With highlighted true, which is the default, the colour can change with the
        // view's state, such as selected; otherwise it stays fixed.
        if (model.highlighted) {
            ColorStateList colorStateList = ContextCompat.getColorStateList(context, R.color.e5);
            holder.ivTitle.setTextColor(colorStateList);
        } else {
            int color = ContextCompat.getColor(context, R.color.be);
            holder.ivTitle.setTextColor(color);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class SpinnerViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        @BindView(R.id.v)
        TextView ivTitle;

        public SpinnerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Plain data holder filled by callers; a new item starts unselected and highlighted.
     */
    public static class SpinnerItem {
        public String value;
        public String title;
        public boolean selected = false;
        public boolean highlighted = true;
    }

}
