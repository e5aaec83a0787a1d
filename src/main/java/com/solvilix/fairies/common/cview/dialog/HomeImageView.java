/*
 * Turns one small rectangle of an image into a clickable hotspot. After each measure pass, the
 * rectangle is rebuilt from fixed fractions of the measured width and height, so it scales with
 * the view. onTouchEvent consumes a down that lands inside the rectangle, and on an up it calls
 * the listener with index 0. Because the rectangle stays null until the first measure, touches
 * must arrive after layout.
 */
package com.solvilix.fairies.common.cview.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HomeImageView extends AppCompatImageView {
    /**
     * The fractions put the left edge at about 8% of the width and the top at about 65% of the
     * height; the box spans about 7% of the width and 24% of the height.
     */
    private final static float START_X_RADIO = 0.08025603f;
    private final static float START_Y_RADIO = 0.6490741f;
    private final static float WIDTH_RADIO = 0.0699163f;
    private final static float HEIGHT_RADIO = 0.23981482f;

    private RectF mTouchableRect;

    private OnItemClickedListener mOnItemClickedListener;

    public HomeImageView(Context context) {
        super(context);
    }

    public HomeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("DrawAllocation")
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = getMeasuredWidth();
        int measureHeight = getMeasuredHeight();

        // Example: a 1000x500 view gives a rectangle from (80.3, 324.5) to (150.2, 444.5).
        float startX = START_X_RADIO * measureWidth;
        float startY = START_Y_RADIO * measureHeight;
        float widthX = WIDTH_RADIO * measureWidth;
        float heightY = HEIGHT_RADIO * measureHeight;

        mTouchableRect = new RectF(startX, startY, startX + widthX, startY + heightY);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            // The view claims the gesture with true only for downs inside the rectangle; every
            // other down falls through to the default handling.
            if (mTouchableRect.contains(x, y)) {
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (mOnItemClickedListener != null) {
                // Index 0 is the only value this view ever reports.
                mOnItemClickedListener.onItemClicked(0);
            }
        }

        return super.onTouchEvent(event);
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.mOnItemClickedListener = onItemClickedListener;
    }

    public static interface OnItemClickedListener {
        public void onItemClicked(int index);
    }
}
