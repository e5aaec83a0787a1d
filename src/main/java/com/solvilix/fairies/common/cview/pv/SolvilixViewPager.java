/*
 * Swiping is on until setScrollable(false); while it is off, both touch hooks below return false
 * at once, so no drag can start and the pager takes no touch events at all.
 */
package com.solvilix.fairies.common.cview.pv;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off; setCurrentItem still works then.
 */
public class SolvilixViewPager extends ViewPager {
    private boolean scrollable = true;

    public SolvilixViewPager(Context context) {
        super(context);
    }

    public SolvilixViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: when not scrollable, the parent class is never called, so the pager never
        // steals touches from its children.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also leaves the event unconsumed, so it goes back to the views below.
        return scrollable && super.onTouchEvent(ev);
    }
}
