/*
 * Turns horizontal flings on this layout into left or right swipe callbacks. Each touch event that
 * reaches the layout's onTouchEvent is fed to a GestureDetector, which calls back into this
 * class's own OnGestureListener methods; only onDown and onFling act. A fling counts when its
 * horizontal speed reaches the system minimum fling velocity. Each direction can be switched off
 * through layout attributes or the setters.
 */
package com.solvilix.fairies.common.cview.misc;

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

import com.solvilix.fairies.R;

/**
 * 增加了
 * <ol>
 *     <li>对手势事件进行处理的 FrameLayout, 比如划动</li>
 *     <li>可以对监听器进行配置</li>
 * </ol>
 */
public class GestureFrameLayout extends FrameLayout implements GestureDetector.OnGestureListener {

    private GestureDetector gestureDetector;
    /**
     * Device-scaled minimum fling speed, in pixels per second, from ViewConfiguration.
     */
    private int minFlingVelocity;
    /**
     * Direction switches, read from the attributes at indices 0 and 1 (default true) or set by the
     * setters; a disabled direction leaves its flings unconsumed.
     */
    private boolean leftEnabled = true;
    private boolean rightEnabled = true;
    private SwipeListener listener;

    public GestureFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public GestureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestures(context, attrs, defStyleAttr);
    }

    private void initGestures(Context context, AttributeSet attrs, int defStyleAttr) {
        gestureDetector = new GestureDetector(context, this);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();

        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GestureFrameLayout, defStyleAttr, 0);

        try {
            leftEnabled = a.getBoolean(0, true);
            rightEnabled = a.getBoolean(1, true);
        } finally {
            a.recycle();
        }
    }

    /**
     * Touches consumed by children never reach this method, so swipes are detected only over areas
     * the children do not handle.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /* gesture events */

    @Override
    public boolean onDown(MotionEvent event) {
        // Returning true claims the gesture at ACTION_DOWN; without it the later move and up
        // events would not arrive and onFling would never run.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
        // do nothing
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // do nothing
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event2, float distanceX, float distanceY) {
        // do nothing
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        // do nothing
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
        // Speed is checked by magnitude first: with a minimum of 50, a velocityX of -30 is
        // ignored, while -800 passes and, being negative (finger moving left), fires onSwipeLeft.
        if (Math.abs(velocityX) < minFlingVelocity) {
            return false;
        }

        if (velocityX < 0 && leftEnabled) {
            // swipe left
            if (listener != null) {
                listener.onSwipeLeft();
            }

            // An enabled direction returns true even with no listener set, so the fling counts as
            // handled either way.
            return true;
        } else if (velocityX > 0 && rightEnabled) {
            // swipe right
            if (listener != null) {
                listener.onSwipeRight();
            }

            return true;
        }

        return false;
    }

    /* handler setup */

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    public interface SwipeListener {
        void onSwipeLeft();

        void onSwipeRight();
    }

    public void setLeftGestureEnable(boolean enable) {
        leftEnabled = enable;
    }

    public void setRightGestureEnable(boolean enable) {
        rightEnabled = enable;
    }
}
