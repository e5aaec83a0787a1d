/*
 * Paints a filled shape over the top of whatever SimpleStageView draws: a band whose lower edge
 * curves down between its two sides. The path is rebuilt from the measured size on each measure
 * pass and drawn in onDraw.
 */
package com.solvilix.fairies.common.cview.misc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.solvilix.fairies.R;

/**
 * The stage curve view.
 */
public class CurveStageView extends SimpleStageView {
    private Path path;
    private Paint paint;

    public CurveStageView(Context context) {
        this(context, null);
    }

    public CurveStageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurveStageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.b7));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int height = getMeasuredHeight();
        // For height 100 and width 300, the sides end at y 36. The curve runs from (0,36) to
        // (300,36) and is pulled down by control points (0,36) and (150,68), while the top edge
        // runs along y 0.
        final float ratio = 0.36f;
        final int x1 = (int) (height * ratio);
        final int w = getMeasuredWidth();
        final int hw = getMeasuredWidth() / 2;
        final int hh = (int) (height * 0.68f);
        // Resetting drops the previous pass's shape; without it the path would gain another copy
        // on every measure.
        path.reset();
        path.lineTo(0, x1);
        path.cubicTo(0, x1, hw, hh, w, x1);
        path.lineTo(w, 0);
        path.close();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw, so the shape lies over the parent's drawing.
        canvas.drawPath(path, paint);
    }
}
