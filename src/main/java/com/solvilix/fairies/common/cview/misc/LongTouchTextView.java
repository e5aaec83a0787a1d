/*
 * Text-view counterpart of LongTouchImageView. ACTION_DOWN selects the view and calls onPress, and
 * ACTION_UP or ACTION_CANCEL unselects it and calls onRelease. Every event is consumed here
 * without reaching the superclass, so normal click handling does not run.
 */
package com.solvilix.fairies.common.cview.misc;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 按下和松开时回调的 {@link AppCompatTextView}
 */
public class LongTouchTextView extends AppCompatTextView {
    private LongTouchCallback callback;

    public LongTouchTextView(Context context) {
        super(context);
    }

    public LongTouchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongTouchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            setSelected(true);
            if (callback != null) {
                callback.onPress();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setSelected(false);
            if (callback != null) {
                callback.onRelease();
            }
        }

        return true;
    }

    public void setLongTouchCallback(LongTouchCallback cb) {
        callback = cb;
    }

    /**
     * Clears the selected state from outside without calling onRelease.
     */
    public void unselect() {
        setSelected(false);
    }

    public interface LongTouchCallback {
        void onPress();

        void onRelease();
    }
}
