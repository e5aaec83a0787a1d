/*
 * Turns horizontal flings over a FrameLayout into left and right swipe callbacks. Every touch
 * event goes to a GestureDetector that reports back to this class. onDown accepts the gesture so
 * that later moves reach it, and onFling picks a direction from the horizontal velocity and
 * forwards it to the SwipeListener. Each direction can be switched off from layout attributes or
 * at runtime through the two setters.
 */
package com.solvilix.fairies.biz.learning.word.cview;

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

import com.solvilix.fairies.AppResources;

public class GestureFrameLayout extends FrameLayout implements GestureDetector.OnGestureListener {
    public interface SwipeListener {
        void onSwipeLeft();
        void onSwipeRight();
    }

    private GestureDetector mGestureDetector;
    private SwipeListener mListener;
    private boolean mEnableRightGesture = true;
    private boolean mEnableLeftGesture = true;
    /**
     * This is the platform minimum fling speed for this context, in pixels per second; slower
     * flings are ignored.
     */
    private int mMinFlingVelocity;

    public GestureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public GestureFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public GestureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mGestureDetector = new GestureDetector(context, this);
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();

        if (attrs != null) {
            // Index 0 of the styleable holds the left flag and index 1 holds the right flag; both
            // default to true when absent, and the array is recycled even if a read throws.
            TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.GestureFrameLayout, defStyleAttr, 0);
            try {
                mEnableLeftGesture = a.getBoolean(0, true);
                mEnableRightGesture = a.getBoolean(1, true);
            } finally {
                a.recycle();
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only the sign of the horizontal velocity picks the direction, and vertical speed is not
        // checked. For example, with a minimum of 50, a velocityX of -800 gives a left swipe and
        // 30 is dropped.
        if (Math.abs(velocityX) < mMinFlingVelocity)
            return false;
        // A fling in an enabled direction is consumed even when no listener is set; a fling in a
        // disabled direction falls through and returns false.
        if (velocityX < 0 && mEnableLeftGesture) {
            if (mListener != null)
                mListener.onSwipeLeft();
            return true;
        } else
        if (velocityX > 0 && mEnableRightGesture) {
            if (mListener != null)
                mListener.onSwipeRight();
            return true;
        }
        return false;
    }

    public void setListener(SwipeListener listener) {
        this.mListener = listener;
    }

    public void setLeftGestureEnable(boolean enable) {
        this.mEnableLeftGesture = enable;
    }

    public void setRightGestureEnable(boolean enable) {
        this.mEnableRightGesture = enable;
    }
}
