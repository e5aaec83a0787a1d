/*
 * A TextView set up once in its constructor to centre its text and keep it on one line, for use as
 * a page title.
 */
package com.solvilix.fairies.common.cview.tab.navigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A single-line, centred page title.
 */
public class SimplePagerTitleView extends TextView {
    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }
}
