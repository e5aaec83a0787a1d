/*
 * Checks AutoScrollViewPager's position mapping and its timed paging. The first test pins
 * getRealPosition, which maps a pager position onto an item index. The second gives the pager a
 * three-banner adapter that maps each position through getRealPosition and sets a 3000 ms
 * interval. It then advances the main looper's clock one interval at a time and records the
 * current item.
 */
package com.solvilix.fairies.common.cview.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoScrollViewPagerTest {

    @Test
    public void realPositionWrapsAroundTheItemCount() {
        // Worked cases: position 7 with three items gives 1, since 7 = 2 x 3 + 1, and any position
        // with one item gives 0.
        assertEquals(0, AutoScrollViewPager.getRealPosition(0, 3));
        assertEquals(2, AutoScrollViewPager.getRealPosition(2, 3));
        assertEquals(1, AutoScrollViewPager.getRealPosition(7, 3));
        assertEquals(0, AutoScrollViewPager.getRealPosition(3, 1));
    }

    @Test
    public void autoScrollShowsEachBannerInTurnAndStartsOverAfterTheLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> banners = Arrays.asList("first", "second", "third");
        AutoScrollViewPager pager = new AutoScrollViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                // Mapping through getRealPosition lets a position past the last banner still show
                // one of the three texts.
                page.setText(banners.get(AutoScrollViewPager.getRealPosition(position, getCount())));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        pager.setInterval(3000);
        pager.setAutoScrollDurationFactor(6);
        pager.a();

        List<Integer> shown = new ArrayList<>();
        // Each idleFor(3000) runs what the looper has due within one interval. The items 1, 2, 0,
        // 1 show the pager moving one page per interval and returning to 0 after the last of the
        // three.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            shown.add(pager.getCurrentItem());
        }
        assertEquals(Arrays.asList(1, 2, 0, 1), shown);
    }
}
