/*
 * Shows a three-page swipeable guide with a row of dots marking the current page. onCreate finds
 * the pager, inflates every page into a list, builds one dot per page and hands that same list to
 * GuidePagerAdapter. The order matters: inflation uses the pager as layout parent, and the dots
 * are sized from the finished list. A button on the last page opens CreateParentActivity and
 * closes the guide.
 */
package com.solvilix.fairies.biz.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.android.FairyActivity;

import java.util.ArrayList;
import java.util.List;

public class ParentGuideActivity extends FairyActivity implements ViewPager.OnPageChangeListener {
    private static final Integer[] guideLayouts = {R.layout.b4, R.layout.b5, R.layout.b6};

    private ViewPager pager;

    private List<View> pages = new ArrayList<>();

    private ImageView[] dots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aa);

        pager = (ViewPager) findViewById(R.id.ep);

        inflatePages();

        addDots();

        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(pages);

        pager.setAdapter(pagerAdapter);

        pager.addOnPageChangeListener(this);
    }

    private void inflatePages() {

        LayoutInflater inflater = LayoutInflater.from(this);
        for (Integer guideLayout : guideLayouts) {
            // Passing the pager with attachToRoot false gives each page layout params suited to
            // the pager without adding it yet; the adapter adds it later.
            View page = inflater.inflate(guideLayout, pager, false);

            pages.add(page);
        }

        // Only the last page is searched for the bm view, and no listener is set when that layout
        // lacks it.
        View view = pages.get(pages.size() - 1).findViewById(R.id.bm);

        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setupViews();
                    // Passes false to createIntent and finishes, so Back from CreateParentActivity
                    // does not return to the guide.
                    startActivity(CreateParentActivity.createIntent(view.getContext(), false));
                    finish();
                }
            });
        }

    }

    private void addDots() {
        LinearLayout dotContainer = (LinearLayout) findViewById(R.id.eq);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 0, 10, 0);

        dots = new ImageView[pages.size()];

        for (int i = 0; i < pages.size(); i++) {
            ImageView dot = new ImageView(this);

            dot.setLayoutParams(layoutParams);

            dot.setImageResource(R.drawable.b5);

            // The first dot starts selected because the pager opens on page 0; onPageSelected
            // moves the selection afterward.
            if (i == 0) {
                dot.setSelected(true);
            } else {
                dot.setSelected(false);
            }

            dots[i] = dot;

            dotContainer.addView(dot);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Exactly the dot at position ends up selected; pages.size() equals dots.length because
        // addDots sized the array from the list.
        for (int i = 0; i < pages.size(); i++) {
            if (position == i) {
                dots[i].setSelected(true);
            } else {
                dots[i].setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ParentGuideActivity.class);
    }

    /**
     * Serves the pre-inflated views: instantiateItem adds the stored view and returns it as the
     * page key, which is why isViewFromObject compares by identity, and destroyItem removes that
     * same view, so a page keeps its state when swiped away and back.
     */
    public class GuidePagerAdapter extends PagerAdapter {
        private List<View> pages;

        public GuidePagerAdapter(List<View> pages) {
            this.pages = pages;

        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));

            return pages.get(position);
        }
    }

}
