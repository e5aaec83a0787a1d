/*
 * Drives page changes from one Runnable on the main Handler. a() posts it, and each run moves one
 * page forward and reposts itself after interval. A touch removes it until the finger lifts, and
 * detaching removes it until the view is attached again. The constructor swaps ViewPager's private
 * scroller for DurationScroller by reflection. scrollNext raises the factor only around its own
 * setCurrentItem, so swipes keep their normal length. If reflection fails, the scroller stays null
 * and auto scrolls also run at the normal length.
 */
package com.solvilix.fairies.common.cview.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that moves to the next page every interval and back to the first after the last.
 * A touch pauses it until the finger lifts.
 */
public class AutoScrollViewPager extends ViewPager {
    /**
     * Delay between automatic page changes, in milliseconds.
     */
    private long interval = 1500;
    private double autoScrollDurationFactor = 1.0;
    private boolean autoScroll;
    private DurationScroller scroller;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollNext = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                if (scroller != null) scroller.factor = autoScrollDurationFactor;
                // From the last page the next position wraps to 0, so the pager scrolls back to
                // the first page; with 3 pages, current 2 gives 3 % 3 = 0.
                setCurrentItem(getRealPosition(getCurrentItem() + 1, count), true);
                if (scroller != null) scroller.factor = 1.0;
            }
            // Reposts even with fewer than two pages, so pages added later start moving without
            // another call to a().
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // ViewPager takes the length of a page change from its own Scroller; a scroller that
            // scales it lets auto scrolling run slower than swiping.
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller = new DurationScroller(context, (Interpolator) interpolator.get(null));
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    /**
     * The item index that a pager position shows when the items repeat every count positions.
     */
    public static int getRealPosition(int position, int count) {
        return count == 0 ? 0 : position % count;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setAutoScrollDurationFactor(double factor) {
        this.autoScrollDurationFactor = factor;
    }

    /**
     * Starts auto scrolling, or restarts its interval when it runs.
     */
    public void a() {
        autoScroll = true;
        handler.removeCallbacks(scrollNext);
        handler.postDelayed(scrollNext, interval);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(scrollNext);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(scrollNext);
                handler.postDelayed(scrollNext, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only when a() has run; detaching never clears autoScroll.
        if (autoScroll) {
            handler.removeCallbacks(scrollNext);
            handler.postDelayed(scrollNext, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Paused while off screen; onAttachedToWindow resumes it.
        handler.removeCallbacks(scrollNext);
        super.onDetachedFromWindow();
    }

    private static class DurationScroller extends Scroller {
        double factor = 1.0;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Only the length of a scroll changes: a factor of 2 turns a 250 ms page change into
            // 500 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
