/*
 * A View that measures to the offered width and a fixed 3 dp height, and draws one filled
 * rectangle whose width is progress percent of its own width.
 */
package com.solvilix.fairies.common.cview.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Thin bar along the top of a web view, filled to the page's load progress (0 to 100).
 */
public class WebViewProgressBar extends View {
    private final Paint paint = new Paint();
    private final int height;
    private int progress;

    public WebViewProgressBar(Context context) {
        super(context);
        paint.setColor(0xFF4CAF50);
        // Rounded to the nearest pixel: density 2 gives 6 px.
        height = (int) (3 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Also the "progress" property that X5ProgressBarWebView animates.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the height spec and always asks for the fixed height.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: at 1080 px wide, progress 40 fills 432 px; dividing by 100f keeps the result
        // fractional instead of truncating it.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
