/*
 * Draws circleCount dots in a centred row, each with a fraction from 0 to 1 that sets both its
 * radius, between minRadius and maxRadius, and its colour, between the normal and the selected
 * colour. setCircleCount sizes the fractions array and selects the first dot; onPageScrolled and
 * onPageSelected then rewrite the array from the pager position and redraw. Every slot is sized
 * for maxRadius, so growing dots never shift their neighbours.
 */
package com.solvilix.fairies.common.cview.tab.navigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A row of dots, one per page, centred in the view. The selected dot has the max radius and the
 * selected colour; while the pager scrolls, size and colour move over to the next dot.
 */
public class ScaleCircleNavigator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private final int spacing;
    private int minRadius;
    private int maxRadius;
    private int normalCircleColor = 0xFF9E9E9E;
    private int selectedCircleColor = 0xFF424242;
    private int circleCount;
    /** How far each dot is selected, from 0 to 1. */
    private float[] fractions = new float[0];

    public ScaleCircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to px and rounds to the nearest pixel: at density 2.75, 8 dp gives 22 px, 3
        // dp gives 8 px and 4 dp gives 11 px.
        spacing = (int) (8 * density + 0.5f);
        minRadius = (int) (3 * density + 0.5f);
        maxRadius = (int) (4 * density + 0.5f);
    }

    public void setMinRadius(int minRadius) {
        this.minRadius = minRadius;
        requestLayout();
    }

    public void setMaxRadius(int maxRadius) {
        this.maxRadius = maxRadius;
        // The row's measured size depends on maxRadius, so the view is measured again.
        requestLayout();
    }

    public void setNormalCircleColor(int color) {
        this.normalCircleColor = color;
        invalidate();
    }

    public void setSelectedCircleColor(int color) {
        this.selectedCircleColor = color;
        invalidate();
    }

    /**
     * Selects the first dot.
     */
    public void setCircleCount(int count) {
        circleCount = count;
        fractions = new float[count];
        if (count > 0) {
            fractions[0] = 1;
        }
        requestLayout();
        invalidate();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (circleCount == 0) {
            return;
        }
        for (int i = 0; i < circleCount; i++) {
            fractions[i] = 0;
        }
        // Modulo lets positions past the count wrap: position 6 with 5 dots is dot 1.
        int current = position % circleCount;
        fractions[current] = 1 - positionOffset;
        // += rather than = matters with one dot, where current and next are both 0 and the dot
        // gets 1 - offset + offset = 1. Example with 5 dots, position 2 and offset 0.3: dot 2 gets
        // 0.7 and dot 3 gets 0.3.
        fractions[(current + 1) % circleCount] += positionOffset;
        invalidate();
    }

    public void onPageSelected(int position) {
        // An offset of 0 leaves only the selected dot at 1.
        onPageScrolled(position, 0, 0);
    }

    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 3 dots with maxRadius 10 and spacing 20 give 60 + 40 = 100 px, plus padding.
        int width = circleCount * 2 * maxRadius + Math.max(0, circleCount - 1) * spacing
                + getPaddingLeft() + getPaddingRight();
        int height = 2 * maxRadius + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowWidth = circleCount * 2 * maxRadius + Math.max(0, circleCount - 1) * spacing;
        // Starts at the first dot's centre, with the row centred in the view's full width.
        float x = (getWidth() - rowWidth) / 2 + maxRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            float fraction = fractions[i];
            // ArgbEvaluator blends each colour channel by the fraction and returns an Object,
            // hence the cast.
            paint.setColor((Integer) evaluator.evaluate(fraction, normalCircleColor, selectedCircleColor));
            // Example: min 6, max 8 and fraction 0.5 give a radius of 7.
            canvas.drawCircle(x, y, minRadius + (maxRadius - minRadius) * fraction, paint);
            // The step is always one full slot plus the gap, whatever this dot's radius.
            x += 2 * maxRadius + spacing;
        }
    }
}
