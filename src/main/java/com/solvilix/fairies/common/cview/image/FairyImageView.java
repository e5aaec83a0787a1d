/*
 * Renders its drawable clipped to a rounded rectangle and can tie its height, or failing that its
 * width, to a fixed ratio. The constructors read the ratio and corner radii from layout attributes
 * into the ratio and radii fields. onMeasure applies the ratio after the normal ImageView
 * measurement. onDraw paints the image into an offscreen bitmap, masks it with a rounded-rect
 * bitmap built from radii, and copies the result onto the view's canvas. setRatio changes the
 * ratio at runtime and triggers a new layout pass.
 */
package com.solvilix.fairies.common.cview.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.solvilix.fairies.R;

/**
 * 支持圆角和高宽比的 ImageView
 */
public class FairyImageView extends AppCompatImageView {
    /**
     * Paint for the DST_IN masking draw; its xfermode is set only for that draw and cleared right
     * after.
     */
    private Paint maskPaint;
    private PorterDuffXfermode xfermode;
    /**
     * Height-to-width ratio; any value <= 0, including this default, leaves the size from
     * super.onMeasure unchanged.
     */
    private float ratio = -10.0f;
    /**
     * Eight values as x/y radius pairs for the top-left, top-right, bottom-right and bottom-left
     * corners, the layout Path.addRoundRect expects; all zero gives square corners.
     */
    private float[] radii = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    /**
     * Default paint, an opaque black fill, for the mask shape; under DST_IN only its alpha
     * matters.
     */
    private Paint pathPaint;
    /**
     * Reused rectangle for the mask path, refilled with the view size before each use.
     */
    private RectF bounds;

    public FairyImageView(Context context) {
        this(context, null);
    }

    public FairyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FairyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * The drawing helpers are created before the null check, so onDraw also works for a view built
     * in code without attributes.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        /*
         * 初始化 mask 相关对象
         */
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bounds = new RectF();

        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FairyImageView, defStyleAttr, 0);
        try {
            if (a.hasValue(0)) {
                ratio = a.getFloat(0, ratio);
            }

            // Each corner attribute rewrites all four radii but passes in the corners read before
            // it, so earlier values survive; e.g. a top-left of 8 and a bottom-right of 4 end as
            // 8, 0, 4, 0.
            float topLeft = 0;
            if (a.hasValue(2)) {
                topLeft = a.getDimension(2, 0);
                setCornerRadii(topLeft, 0, 0, 0);
            }

            float topRight = 0;
            if (a.hasValue(3)) {
                topRight = a.getDimension(3, 0);
                setCornerRadii(topLeft, topRight, 0, 0);
            }

            float bottomRight = 0;
            if (a.hasValue(5)) {
                bottomRight = a.getDimension(5, 0);
                setCornerRadii(topLeft, topRight, bottomRight, 0);
            }

            if (a.hasValue(4)) {
                setCornerRadii(topLeft, topRight, bottomRight,
                        a.getDimension(4, 0));
            }

            // Applied last, the attribute at index 1 replaces any per-corner values with one
            // radius for all four corners, truncated to whole pixels by the int cast.
            if (a.hasValue(1)) {
                int radius = (int) a.getDimension(1, 0);
                setCornerRadii(radius, radius, radius, radius);
            }
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (ratio <= 0) {
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Width wins when it is known: width 301 and ratio 0.5 give 150.5 + 0.5 = 151 pixels of
        // height. Only when the measured width is 0 does a positive height set the width, e.g.
        // height 200 and ratio 1.5 give 133.8, truncated to 133.
        if (width > 0) {
            height = (int) (width * ratio + 0.5f);    // 四舍五入方法
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else if (height > 0) {
            width = (int) (height / ratio + 0.5f);
            setMeasuredDimension(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The masked path needs a drawable reporting a nonzero intrinsic size; otherwise plain
        // ImageView drawing runs with no rounded corners.
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() != 0 && drawable.getIntrinsicHeight() != 0) {
            drawWithMask(canvas, drawable);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * 使用 mask 绘制圆角 ImageView
     */
    private void drawWithMask(Canvas canvas, Drawable drawable) {
        // The image is drawn into an offscreen bitmap the size of the view first, so the mask cuts
        // pixels without touching what is already on the view's canvas.
        Bitmap imageBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas imageCanvas = new Canvas(imageBitmap);

        Matrix drawMatrix = getImageMatrix();
        // The else branch positions the drawable the way ImageView does: an optional clip to the
        // padded area, offset by scroll, then a shift by the padding, then the scale-type matrix.
        if (getPaddingTop() == 0 && getPaddingLeft() == 0 && drawMatrix == null) {
            drawable.draw(imageCanvas);
        } else {
            // Taking the count before save() lets restoreToCount drop the clip, translation and
            // matrix in one step.
            int saveCount = imageCanvas.getSaveCount();
            imageCanvas.save();

            if (getCropToPadding()) {
                int scrollX = getScrollX();
                int scrollY = getScrollY();
                imageCanvas.clipRect(scrollX + getPaddingLeft(), scrollY + getPaddingTop(),
                        scrollX + getRight() - getLeft() - getPaddingRight(),
                        scrollY + getBottom() - getTop() - getPaddingBottom());
            }

            imageCanvas.translate(getPaddingLeft(), getPaddingTop());
            if (drawMatrix != null) {
                imageCanvas.concat(drawMatrix);
            }
            drawable.draw(imageCanvas);
            imageCanvas.restoreToCount(saveCount);
        }

        // reset() clears earlier state before DST_IN is set; DST_IN scales each image pixel by the
        // mask's alpha, so pixels outside the rounded rectangle become transparent.
        maskPaint.reset();
        maskPaint.setFilterBitmap(false);
        maskPaint.setXfermode(xfermode);

        Bitmap drawBitmap = getDrawBitmap();
        imageCanvas.drawBitmap(drawBitmap, 0, 0, maskPaint);

        // The finished bitmap is drawn with a null paint, which means normal source-over drawing
        // onto the view.
        maskPaint.setXfermode(null);
        canvas.drawBitmap(imageBitmap, 0, 0, null);
    }

    /**
     * Builds a view-sized bitmap with an opaque rounded rectangle over a transparent background,
     * using the current radii, to serve as the alpha mask.
     */
    private Bitmap getDrawBitmap() {
        Bitmap drawBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas drawCanvas = new Canvas(drawBitmap);

        bounds.left = 0;
        bounds.top = 0;
        bounds.right = getWidth();
        bounds.bottom = getHeight();

        Path path = new Path();
        path.addRoundRect(bounds, radii, Path.Direction.CW);
        drawCanvas.drawPath(path, pathPaint);

        return drawBitmap;
    }

    /**
     * Only measurement depends on the ratio, so a layout pass is requested rather than just a
     * redraw.
     */
    public void setRatio(float r) {
        ratio = r;
        requestLayout();
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * 设置圆角的半径
     */
    private void setCornerRadii(float topLeftRadius, float topRightRadius,
                                float bottomRightRadius, float bottomLeftRadius) {
        // Each corner writes the same value to both its x and y slots, giving circular corners.
        radii[0] = topLeftRadius;
        radii[1] = topLeftRadius;

        radii[2] = topRightRadius;
        radii[3] = topRightRadius;

        radii[4] = bottomRightRadius;
        radii[5] = bottomRightRadius;

        radii[6] = bottomLeftRadius;
        radii[7] = bottomLeftRadius;
    }
}
