/*
 * Reports press and release of an image view through a callback and mirrors the pressed state in
 * its selected state. onTouchEvent handles every event itself and never passes it to the
 * superclass, so ordinary click listeners do not fire.
 */
package com.solvilix.fairies.common.cview.misc;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 按下和松开时回调的 {@link AppCompatImageView}
 */
public class LongTouchImageView extends AppCompatImageView {
    private LongTouchCallback callback;

    public LongTouchImageView(Context context) {
        super(context);
    }

    public LongTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongTouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction() is not masked, but secondary-finger actions never equal DOWN, UP or CANCEL,
        // so they match neither branch and are ignored.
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

        // Returning true for every event keeps the rest of the gesture coming to this view after
        // the down event.
        return true;
    }

    public void setLongTouchCallback(LongTouchCallback cb) {
        callback = cb;
    }

    public interface LongTouchCallback {
        void onPress();

        void onRelease();
    }
}
