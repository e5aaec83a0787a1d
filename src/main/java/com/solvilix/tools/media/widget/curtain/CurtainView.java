/*
 * Cover view whose only behavior is to route its own clicks to one replaceable CurtainListener.
 */
package com.solvilix.tools.media.widget.curtain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Covers the video while nothing plays: the player hides it when playback starts and shows it again
 * when the item ends. A tap on it goes to the CurtainListener.
 */
public class CurtainView extends FrameLayout {

    private CurtainListener listener;

    public CurtainView(Context context) {
        this(context, null);
    }

    public CurtainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setting a click listener also makes the view clickable, so taps are consumed here even
        // before setCallback; with no listener they go nowhere.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCurtainClick();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; null turns click forwarding off.
     */
    public void setCallback(CurtainListener listener) {
        this.listener = listener;
    }

    public interface CurtainListener {
        void onCurtainClick();
    }
}
