/*
 * Binds the home list's banner section: an auto-scrolling pager fed by a BannerAdapter, with a row
 * of circle dots kept in step with it. The constructor builds the pager, adapter and dot navigator
 * once, and it routes the pager's page events to the indicator, folding each page position into a
 * dot index. bind then loads a BannerItem's banners, sets the dot count to match and reattaches
 * the adapter. Banner taps go out through the holder's listener as the tapped banner index.
 */
package com.solvilix.fairies.biz.chants.home.adapter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.chants.home.adapter.BannerAdapter;
import com.solvilix.fairies.biz.chants.home.adapter.MainAdapter;
import com.solvilix.fairies.biz.chants.home.adapter.item.BannerItem;
import com.solvilix.fairies.common.cview.banner.AutoScrollViewPager;
import com.solvilix.fairies.common.cview.tab.MagicIndicator;
import com.solvilix.fairies.common.cview.tab.navigator.indicators.ScaleCircleNavigator;

public class BannerViewHolder extends MainAdapter.BaseHolder {

    private final MagicIndicator indicator;
    private final AutoScrollViewPager viewPager;
    private final BannerAdapter adapter;
    private final ScaleCircleNavigator navigator;

    public BannerViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        Context context = view.getContext();
        viewPager = ((AutoScrollViewPager) view.findViewById(R.id.i2));
        viewPager.setInterval(3000);
        viewPager.setAutoScrollDurationFactor(6);
        indicator = ((MagicIndicator) view.findViewById(R.id.i3));
        adapter = new BannerAdapter(context);
        adapter.setOnItemClickListener(new BannerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Only the banner index is passed on, not this holder's row position, and the
                // listener is cast to ItemEventListener, so it has to be one.
                if (listener != null) {
                    ((MainAdapter.ItemEventListener) listener).onItemClick(pos);
                }
            }
        });
        viewPager.setAdapter(adapter);

        int normalColor = ContextCompat.getColor(context, R.color.bn); // 小圆点未选中颜色
        int selectedColor = ContextCompat.getColor(context, R.color.bk); // 小圆点选中颜色
        navigator = new ScaleCircleNavigator(context);
        int resId = R.dimen.rz;
        // The radius comes from the dimension resource as whole pixels, and the max radius is one
        // pixel above the min, so the selected dot differs only slightly in size.
        int radius = context.getResources().getDimensionPixelOffset(resId);
        navigator.setMinRadius(radius);
        navigator.setMaxRadius(radius + 1);
        navigator.setNormalCircleColor(normalColor);
        navigator.setSelectedCircleColor(selectedColor);
        indicator.setNavigator(navigator);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Page positions can run past the banner count, so they are reduced modulo the
                // count: with 3 banners, position 7 maps to dot 1. The count check avoids a modulo
                // by zero while no banners are set.
                if (adapter.getCount() > 0) indicator.onPageScrolled(
                        position % adapter.getCount(), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (adapter.getCount() > 0) indicator.onPageSelected(position % adapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public void bind(MainAdapter.ItemModel model) {
        if (model instanceof BannerItem) {
            BannerItem item = (BannerItem) model;
            if (item.banners != null) {
                adapter.setItems(item.banners);
                navigator.setCircleCount(item.banners.size());
            } else {
                adapter.setItems(null);
            }
            // The adapter is set again so the pager picks up the new items. The offscreen limit
            // equals the banner count, so every banner page stays created.
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(adapter.getCount());
            viewPager.a();
        }
    }
}
