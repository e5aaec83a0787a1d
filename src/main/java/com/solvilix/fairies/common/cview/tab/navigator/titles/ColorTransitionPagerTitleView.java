/*
 * A SimplePagerTitleView subclass that adds no behaviour of its own and only forwards the context
 * constructor.
 */
package com.solvilix.fairies.common.cview.tab.navigator.titles;

import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }
}
