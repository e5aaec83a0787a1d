/*
 * Draws a loading bar: a horizontal line in the base color across the view, then a highlighted
 * piece up to step pixels long that starts at offset, cut off at the line's ends. With offset at
 * its starting value of -step, the piece would end at 0, left of the line start, so no highlight
 * appears.
 */
package com.solvilix.fairies.common.cview.misc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.solvilix.fairies.R;

/**
 * 线形 Loading View.
 */
public class LoadingView extends View {
    private int offset = 0;
    private Paint paint;
    private int step;
    private int baseColor;
    private int highlightColor;

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources rs = getResources();
        paint.setStrokeWidth(rs.getDimension(R.dimen.cm));
        paint.setStrokeCap(Paint.Cap.ROUND);
        step = (int) rs.getDimension(R.dimen.v0);
        baseColor = ContextCompat.getColor(getContext(), R.color.b1);
        highlightColor = ContextCompat.getColor(getContext(), R.color.b5);
        offset = -step;
    }

    @Override protected void onDraw(Canvas canvas) {
        final int lineWidth = (int) paint.getStrokeWidth();
        // The y used for both lines: measured height 20 with a 4 px stroke gives y 8.
        final int height = (getMeasuredHeight() - lineWidth) / 2;
        paint.setColor(baseColor);
        // Round caps reach half a stroke past each end, so the line is inset by half the stroke
        // width on both sides.
        int left = lineWidth / 2;
        int line = getMeasuredWidth() - lineWidth / 2;
        canvas.drawLine(left, height, line, height, paint);

        // With stroke 4, width 100 and step 30, the line runs from 2 to 98. Offset 80 highlights
        // 80 to 98, offset -10 highlights 2 to 20, and offset -40 highlights nothing.
        left = offset >= left ? offset : left;
        line = offset + step <= line ? offset + step : line;
        if (line > left) {
            // 画高亮区域
            paint.setColor(highlightColor);
            canvas.drawLine(left, height, line, height, paint);
        }
    }
}
