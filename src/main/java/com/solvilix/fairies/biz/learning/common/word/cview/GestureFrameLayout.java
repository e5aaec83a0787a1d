/*
 * Frame layout that turns horizontal flings on itself into swipe-left and swipe-right calls on a
 * SwipeListener. Touches reaching the layout go through a GestureDetector whose callbacks are this
 * class; only onFling acts, and onDown returns true so the detector gets the whole gesture. Each
 * direction can be turned off by two boolean XML attributes or by the setters, and a fling slower
 * than the system's minimum fling speed is ignored.
 */
package com.solvilix.fairies.biz.learning.common.word.cview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The class of GestureFrameLayout covers a view in order to intercept gesture . You can set whether
 * or not to enable the gesture of left-swipe or right-swipe through enable attribute .
 */

public class GestureFrameLayout extends FrameLayout implements GestureDetector.OnGestureListener {

    private GestureDetector detector;
    private SwipeListener listener;
    /**
     * Both directions start enabled and stay so when no attributes are given.
     */
    private boolean leftGestureEnabled = true;
    private boolean rightGestureEnabled = true;
    /**
     * Scaled to the display density by ViewConfiguration, so the threshold scales with the
     * screen's pixel density.
     */
    private int minFlingVelocity;

    public GestureFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public GestureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        detector = new GestureDetector(context, this);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    com.solvilix.fairies.ResourceIds.Styleable.GestureFrameLayout,
                    defStyleAttr, 0);
            try {
                // Indexes 0 and 1 of the styleable array are read as the left and right switches,
                // each defaulting to true.
                leftGestureEnabled = a.getBoolean(0, true);
                rightGestureEnabled = a.getBoolean(1,
                        true);
            } finally {
                // Recycled in finally so the TypedArray is returned even if reading fails.
                a.recycle();
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent e) {
        // Only touches not consumed by children reach this method, so swipes starting on a child
        // that handles touches are not seen here.
        return detector.onTouchEvent(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true for the down event keeps the rest of the gesture coming to this view;
        // returning false would mean no fling is ever reported.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Stays false for a disabled direction, so the event is left unhandled instead of being
        // eaten.
        boolean consume = false;

        // Only horizontal speed counts, in pixels per second; with a minimum of 100, a fling at
        // -80 is dropped, and one at -300 with left enabled calls onSwipeLeft.
        if (Math.abs(velocityX) < minFlingVelocity) {
            // ignore the gesture with less velocity
            return consume;
        } else if (velocityX < 0 && leftGestureEnabled) {

            // A fling in an enabled direction is consumed even with no listener set.
            if (listener != null) {
                listener.onSwipeLeft();
            }

            consume = true;

        } else if (velocityX > 0 && rightGestureEnabled) {

            if (listener != null) {
                listener.onSwipeRight();
            }

            consume = true;
        }

        return consume;
    }

    /**
     * Set a listener to receive swipe event.
     */
    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    /**
     * Set if the layout can respond to the action of swiping left.
     */
    public void setLeftGestureEnable(boolean enable) {
        this.leftGestureEnabled = enable;
    }

    /**
     * Set if the layout can respond to the action of swiping
     * right.
     */
    public void setRightGestureEnable(boolean enable) {
        this.rightGestureEnabled = enable;
    }

    public interface SwipeListener {

        void onSwipeLeft();

        void onSwipeRight();

    }
}
