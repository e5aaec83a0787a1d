/*
 * Shows its image clipped to a centered circle, with a state overlay on top. onDraw draws the
 * drawable into an offscreen bitmap and cuts it with a circular DST_IN mask. drawOverlay then
 * adds, depending on mode, a filled circle with the centered play icon, a progress arc, or nothing
 * for pause. showPlay, showPause and setProgress switch the mode; when no drawable of nonzero
 * intrinsic size is set, plain ImageView drawing runs with no overlay.
 */
package com.solvilix.fairies.common.cview.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solvilix.fairies.R;

/**
 * ImageView with play icon overlap in it's center
 */
public class PlaybackView extends AppCompatImageView {

    /**
     * drawWithMask resets this paint and gives it DST_IN; drawOverlay replaces it with a new
     * Paint, so none of that mode carries into the overlay.
     */
    private Paint paint;
    private int progressColor;
    private int backgroundColor;
    private Bitmap playIcon;
    private int progress = 0;
    private int max = 100;
    private RectF arcBounds;
    protected float sweepAngle = 0;

    private PorterDuffXfermode xfermode;
    private Paint maskPaint;
    /**
     * Picks the overlay; starts in play mode, and the three MODE constants are its only values.
     */
    private int mode = MODE_PLAY;

    private static final int MODE_PLAY = 0;
    private static final int MODE_PAUSE = 1;
    private static final int MODE_PROGRESS = 2;

    public PlaybackView(Context context) {
        super(context);
        initView();
    }

    public PlaybackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlaybackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        progressColor = ContextCompat.getColor(getContext(), R.color.ba);
        backgroundColor = ContextCompat.getColor(getContext(), R.color.bm);
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        arcBounds = new RectF();
        playIcon = BitmapFactory.decodeResource(getResources(), R.drawable.gr);

        // maskPaint draws the opaque circle, and xfermode is the DST_IN mode used when laying that
        // circle over the image.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() != 0 && drawable.getIntrinsicHeight() != 0) {
            int width = getWidth();
            int height = getHeight();

            drawWithMask(canvas, drawable);
            drawOverlay(canvas, width, height);
        } else {
            super.onDraw(canvas);
        }

    }

    private void drawWithMask(Canvas canvas, Drawable drawable) {

        int width = getWidth();
        int height = getHeight();
        Bitmap imageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas imageCanvas = new Canvas(imageBitmap);

        Matrix drawMatrix = getImageMatrix();
        // Same drawable placement as ImageView: the padding shift, an optional clip to the padded
        // area, then the scale-type matrix; restoreToCount undoes all three.
        if (getPaddingTop() == 0 && getPaddingLeft() == 0 && drawMatrix == null) {
            drawable.draw(imageCanvas);
        } else {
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

        // DST_IN keeps image pixels only where the circle mask is opaque, leaving the corners
        // outside the circle transparent.
        paint.reset();
        paint.setFilterBitmap(false);
        paint.setXfermode(xfermode);

        Bitmap mask = createCircleMask(width, height);

        imageCanvas.drawBitmap(mask, 0, 0, paint);

        canvas.drawBitmap(imageBitmap, 0, 0, null);
    }

    private void drawOverlay(Canvas canvas, int width, int height) {
        // A fresh paint is needed because the shared one still carries DST_IN from drawWithMask,
        // which would mask the canvas instead of drawing on it.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStrokeWidth(5f);
        if (mode == MODE_PLAY) {

            // The backdrop uses the mask's center and radius; a 120 by 80 view gives min(120, 80)
            // / 2 = 40 px, so it covers the visible image.
            int radius = Math.min(width, height) / 2;
            paint.setColor(backgroundColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(width / 2f, height / 2f, radius, paint);

            paint.setColor(Color.WHITE);
            canvas.drawBitmap(playIcon, (width - playIcon.getWidth()) / 2,
                      (height - playIcon.getHeight()) / 2, paint);

        } else if (mode == MODE_PROGRESS) {
            paint.setColor(progressColor);
            paint.setStyle(Paint.Style.STROKE);

            // 1f forces float division: progress 25 of 100 gives 0.25 * 360 = 90 degrees, where
            // integer math would give 0. Start angle 270 is the top, and Canvas angles run
            // clockwise, so the arc grows clockwise from 12 o'clock.
            sweepAngle = 1f * progress / max * 360;

            // Insetting by half the 5 px stroke keeps the whole stroke inside the view.
            float offset = paint.getStrokeWidth() / 2;
            arcBounds.set(offset, offset, width - offset, height - offset);
            canvas.drawArc(arcBounds, 270, sweepAngle, false, paint);
        }

    }

    /**
     * Returns a view-sized bitmap with an opaque centered circle of radius min(width, height) / 2
     * over a transparent background.
     */
    private Bitmap createCircleMask(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int radius = Math.min(width, height) / 2;
        Path path = new Path();
        path.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW);
        canvas.drawPath(path, maskPaint);
        return bitmap;
    }

    public void showPause() {
        mode = MODE_PAUSE;
        invalidate();
    }

    /**
     * Switches to progress mode on each call but requests a redraw only when progress or max
     * differs from the stored values.
     */
    public void setProgress(int progress, int max) {
        mode = MODE_PROGRESS;
        if (this.progress != progress || this.max != max) {
            this.progress = progress;
            this.max = max;
            invalidate();
        }
    }

    public void showPlay() {
        mode = MODE_PLAY;
        invalidate();
    }

}
