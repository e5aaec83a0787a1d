/*
 * Feeds RelaxActivity's horizontal list, where each RelaxItem becomes a card with a cover image
 * and a title. onCreateViewHolder inflates the card layout into a RelaxViewHolder whose views
 * ButterKnife binds. onBindViewHolder reads the RelaxItem at the position from the base adapter's
 * data and fills the card. The video fields are not shown on the card; the activity's click
 * handler reads them.
 */
package com.solvilix.fairies.biz.learning.paid.relax.thiz;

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
import com.solvilix.fairies.common.d.ColorRotator;
import com.solvilix.fairies.common.d.ImageLoader;

import java.util.List;

// 儿歌故事
// adapter
class RelaxAdapter extends BaseRecyclerAdapter {

    private LayoutInflater inflater;
    private RequestManager glideManager;

    public RelaxAdapter(Context context) {
        super(context);
        glideManager = Glide.with(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRelaxViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRelaxViewHolder((RelaxViewHolder) holder, position);
    }

    public class RelaxViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        @BindView(R.id.i5)
        ImageView ivCover;

        @BindView(R.id.v)
        TextView tvTitle;

        public RelaxViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public RelaxViewHolder createRelaxViewHolder(ViewGroup parent, int viewType) {
        return new RelaxViewHolder(inflater.inflate(R.layout.d3, parent, false));
    }

    public void bindRelaxViewHolder(RelaxViewHolder holder, int position) {
        // The cast needs the adapter's data to hold only RelaxItem objects, as
        // RelaxActivity.loadList supplies.
        RelaxItem item = (RelaxItem) getItem(position);

        // The loader gets both the local coverPath built by the activity and the remote coverUrls.
        // A rotating placeholder colour fills the card until an image is loaded.
        ImageLoader.with(glideManager)
                .placeholder(ColorRotator.nextColorRes())
                .load(item.coverPath, item.coverUrls)
                .into(holder.ivCover)
                .start();

        holder.tvTitle.setText(item.title);
    }


    // 类型：1 课后甜点，2 每周故事，4 每周儿歌
    public @interface Type {
    }

    /**
     * Plain data holder filled by RelaxActivity. The activity reads type only to choose which
     * analytics event to log on a tap, and passes videoName, videoUrls and videoTitle on to
     * VideoActivity.
     */
    public static class RelaxItem {
        public List<String> videoUrls;
        public List<String> coverUrls;
        public String coverPath;
        public String title;

        public String videoName;
        public String videoTitle;

        @RelaxAdapter.Type
        public int type;
    }

}
