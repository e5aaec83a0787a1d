/*
 * Shows a list of courses, all in one row layout, each row with a cover, a title and an expiry
 * line that can be hidden. Every item must be a CourseData, because binding casts it without a
 * check.
 */
package com.solvilix.fairies.biz.home.mine.adapter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;

public class MineCourseAdapter extends BaseRecyclerAdapter {

    private LayoutInflater inflater;

    public MineCourseAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public MineCourseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new MineCourseViewHolder(inflater.inflate(R.layout.bv, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((MineCourseViewHolder) holder, position);
    }

    public void bindItemHolder(MineCourseViewHolder holder, int position) {
        // An item that is not a CourseData throws ClassCastException here.
        CourseData courseData = (CourseData) getItem(position);
        // The cover is always the same drawable resource, since CourseData carries no image.
        holder.ivCover.setImageResource(R.drawable.g_);
        holder.tvExpire.setText(courseData.expireText);
        holder.tvTitle.setText(courseData.title);
        // Visibility is set both ways on every bind, so a reused holder never keeps the previous
        // course's state. INVISIBLE keeps the block's space in the layout.
        holder.mContainerExpire.setVisibility(courseData.showExpire? View.VISIBLE: View.INVISIBLE);
    }

    public class MineCourseViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        @BindView(R.id.i5)
        ImageView ivCover;

        @BindView(R.id.v)
        TextView tvTitle;

        @BindView(R.id.ic)
        TextView tvExpire;

        @BindView(R.id.ib)
        View mContainerExpire;

        public MineCourseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * showExpire defaults to false, so the expiry block stays hidden unless the flag is set.
     */
    public static class CourseData {
        public String title;
        public String expireText;
        public boolean showExpire;
    }
}
