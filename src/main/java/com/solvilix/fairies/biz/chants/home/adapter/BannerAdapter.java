/*
 * Pager adapter for the banner carousel. It keeps its own copy of the banner items and inflates
 * one image page per position, loading each image through ImageLoader with a fallback address.
 * Pager positions are mapped through AutoScrollViewPager.getRealPosition before indexing the list,
 * so a wrapping pager can ask for positions past the item count. A tap on a page reports the real
 * item index, not the pager position, to the optional click listener.
 */
package com.solvilix.fairies.biz.chants.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.fairies.R;
import com.solvilix.fairies.common.cview.banner.AutoScrollViewPager;
import com.solvilix.fairies.common.d.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {
    private List<BannerItem> items = new ArrayList<>();
    private OnItemClickListener listener;
    private final RequestManager glide;

    public BannerAdapter(Context context) {
        glide = Glide.with(context);
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not show until
     * setItems is called again. Passing null empties the banner.
     */
    public void setItems(List<BannerItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getCount() is the real item count, so the pager position is folded back into the range
        // of items before use.
        final int realPosition = AutoScrollViewPager.getRealPosition(position, getCount());
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View itemView = inflater.inflate(R.layout.be, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.i1);
        // An out-of-range real position returns null and adds nothing to the container; the page
        // inflated above is simply dropped.
        if (realPosition > getCount() - 1 || realPosition < 0) {
            return null;
        }
        BannerItem bannerItem = items.get(realPosition);
        // A null item still gets its page added to the container, but with no image and no click
        // handler.
        if (bannerItem != null) {
            ImageLoader.with(glide)
                    .into(imageView)
                    .load(bannerItem.imageUrl, bannerItem.fallbackUrl)
                    .start();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // realPosition is captured when the page is created, so the listener gets
                        // the item index rather than the pager's position.
                        listener.onItemClick(realPosition);
                    }
                }
            });
        }
        container.addView(itemView);
        return itemView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are the views themselves (see isViewFromObject), so the object can be cast and
        // removed directly.
        container.removeView((View) object);
    }


    /**
     * Only imageUrl and fallbackUrl are read by this adapter; title and linkUrl travel with the
     * item for whoever handles clicks.
     */
    public static class BannerItem {
        public String title;
        public String linkUrl;
        public String fallbackUrl;
        public String imageUrl;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
