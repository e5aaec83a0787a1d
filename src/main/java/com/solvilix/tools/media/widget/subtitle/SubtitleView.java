/*
 * A TextView subclass with no behavior of its own; the two-argument constructor lets it be
 * declared in layout XML.
 */
package com.solvilix.tools.media.widget.subtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the timed text of the playing video; the player sets the text.
 */
public class SubtitleView extends TextView {

    public SubtitleView(Context context) {
        super(context);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
