/*
 * Shows the week's tasks as cards built from TaskItem objects held by the BaseRecyclerAdapter
 * base. RecyclerView's create and bind calls pass through to inflateViewHolder and bindItem.
 * bindItem shows or hides a lock, sets the title, scales the card by selection and loads the cover
 * through ImageLoader with the shared Glide RequestManager. The RequestManager and corner radius
 * are resolved once in the constructor and reused for every bind.
 */
package com.solvilix.fairies.biz.weekly.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;
import com.solvilix.fairies.common.d.ImageLoader;

import java.util.List;

public class WeeklyTaskAdapter extends BaseRecyclerAdapter {

    private LayoutInflater inflater;
    private RequestManager requestManager;
    private float cornerRadius;

    public WeeklyTaskAdapter(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.requestManager = Glide.with(context);
        // getDimension returns pixels as a float, so the radius is already scaled for screen
        // density.
        this.cornerRadius = context.getResources().getDimension(R.dimen.i1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((WeeklyTaskViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public WeeklyTaskViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new WeeklyTaskViewHolder(inflater.inflate(R.layout.c_, parent, false));
    }

    public void bindItem(WeeklyTaskViewHolder holder, int position) {
        TaskItem item = (TaskItem) getItem(position);
        // The lock is shown only while the task is still locked.
        holder.ivLock.setVisibility(item.unlocked ? View.GONE : View.VISIBLE);
        holder.tvTitle.setText(item.title);
        // Unselected cards are drawn at 70% of full size in both directions and the selected card
        // at full size. Both branches set the value, so a recycled holder never keeps a stale
        // scale.
        holder.itemView.setScaleX(item.selected ? 1.0f : 0.7f);
        holder.itemView.setScaleY(item.selected ? 1.0f : 0.7f);
        ImageLoader.with(requestManager)
                .into(holder.ivCover)
                .load(item.imageUrls)
                .cornerRadius(cornerRadius)
                .start();
    }

    public static class TaskItem {
        public boolean selected;
        public boolean unlocked;
        public String title;
        public List<String> imageUrls;
    }

    public class WeeklyTaskViewHolder extends BaseViewHolder {
        @BindView(R.id.g5)
        View ivLock;
        @BindView(R.id.i5)
        ImageView ivCover;
        @BindView(R.id.v)
        TextView tvTitle;

        public WeeklyTaskViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
