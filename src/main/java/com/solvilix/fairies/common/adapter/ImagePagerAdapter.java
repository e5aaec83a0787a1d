/*
 * Supplies a PagerAdapter whose pages are full-size images, one per PageItem in the list handed to
 * the constructor. Each page view is inflated when the pager asks for it. An inner holder binds it
 * and starts an image load by URL with request headers, and the view is removed again when the
 * pager destroys it. The Glide request manager and the inflater are created once from the
 * constructor's context and shared by every page.
 */
package com.solvilix.fairies.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.fairies.R;
import com.solvilix.fairies.common.d.ColorRotator;
import com.solvilix.fairies.common.d.ImageLoader;

import java.util.List;

/**
 * 图片Pager
 */
public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Kept by reference, not copied; getCount reads its size on every call.
     */
    private List<PageItem> items;

    private LayoutInflater inflater;
    private RequestManager requestManager;

    public ImagePagerAdapter(Context context, List<PageItem> items) {
        this.items = items;

        requestManager = Glide.with(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false and then added with explicit MATCH_PARENT params; the
        // cast in ImageViewHolder requires this layout's root to be an ImageView.
        View view = inflater.inflate(R.layout.bf, container, false);
        ImageViewHolder holder = new ImageViewHolder(view);
        holder.bindItem(items.get(position));

        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                           ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned as the page key.
        container.removeView((View) object);
    }

    private class ImageViewHolder {
        ImageView imageView;

        ImageViewHolder(View view) {
            imageView = (ImageView) view;
        }

        void bindItem(PageItem item) {
            // A placeholder is taken from ColorRotator on every bind, and the load runs through
            // the adapter's shared request manager with the item's URL and headers.
            ImageLoader.with(requestManager)
                       .placeholder(ColorRotator.nextColorRes())
                       .load(item.url, item.headers)
                       .into(imageView)
                       .start();
        }
    }

    public static class PageItem {
        public List<String> headers;
        public String url;
    }

}
