/*
 * Makes a FrameLayout always square, with its height forced equal to the width that its parent
 * resolves. Only the constructor that layout inflation calls is defined.
 */
package com.solvilix.fairies.common.cview.misc;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * <p>
 * 这是用来使得frameLayout变成正方形的样式
 */

public class SquareFrameLayout extends FrameLayout {
    public SquareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a default of 0 takes the spec size for exact and at-most specs and 0
        // for unspecified ones, so an unconstrained width yields a 0 by 0 layout.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = getMeasuredWidth();
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY);
        // The same exact width spec is passed for both axes, so the parent's height spec is
        // ignored; a width of 1080 gives 1080 by 1080.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
