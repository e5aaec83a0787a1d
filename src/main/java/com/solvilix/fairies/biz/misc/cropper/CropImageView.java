/*
 * Keeps the crop window in bitmap pixels and maps it to the screen only to draw it and to read
 * touches. updateMatrix fits the bitmap into the view, centred, and returns the factor that
 * onTouchEvent divides finger moves by. One-finger drags go to moveCrop, and pinches go through
 * the ScaleGestureDetector to resizeCrop. Setting the bitmap, the fixed flag or the ratio reruns
 * resetCrop, which discards the user's framing. onDraw and onTouchEvent do nothing until a bitmap
 * is set.
 */
package com.solvilix.fairies.biz.misc.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a bitmap fitted to the view with a crop window over it: one finger moves the window, a
 * pinch sizes it (keeping the aspect ratio when it is fixed). The window is kept in bitmap pixels,
 * so getCroppedImage cuts exactly what it frames.
 */
public class CropImageView extends View {

    public enum Guidelines {OFF, ON}

    public enum CropShape {RECTANGLE, OVAL}

    public enum RequestSizeOptions {NONE, RESIZE_EXACT}

    /**
     * Smallest side, in bitmap pixels, that a pinch can shrink the window to.
     */
    private static final float MIN_SIDE = 32f;

    private Bitmap bitmap;
    /**
     * Crop window in bitmap pixel coordinates; matrix maps it to the view only when drawing.
     */
    private final RectF crop = new RectF();
    private final Matrix matrix = new Matrix();
    /**
     * Scratch rectangle holding the crop window in view pixels, refilled on each draw.
     */
    private final RectF shown = new RectF();
    private Guidelines guidelines = Guidelines.OFF;
    private CropShape shape = CropShape.RECTANGLE;
    private boolean fixAspect;
    private int aspectX = 1;
    private int aspectY = 1;
    private final Paint dimPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                resizeCrop(detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCrop();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setCropShape(CropShape shape) {
        this.shape = shape;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixAspect) {
        this.fixAspect = fixAspect;
        resetCrop();
    }

    public void setAspectRatio(int x, int y) {
        // Values below 1 are raised to 1, so resetCrop never divides by zero.
        aspectX = Math.max(1, x);
        aspectY = Math.max(1, y);
        resetCrop();
    }

    /**
     * The bitmap cut to the crop window; with RESIZE_EXACT and a requested size, scaled to it.
     */
    public Bitmap getCroppedImage(int reqWidth, int reqHeight, RequestSizeOptions options) {
        int left = Math.round(crop.left);
        int top = Math.round(crop.top);
        // Rounded edges are clipped to the bitmap and kept at least 1 pixel wide and high, since
        // createBitmap rejects a region that runs past the bitmap or has no size.
        int width = Math.max(1, Math.min(Math.round(crop.width()), bitmap.getWidth() - left));
        int height = Math.max(1, Math.min(Math.round(crop.height()), bitmap.getHeight() - top));
        Bitmap out = Bitmap.createBitmap(bitmap, left, top, width, height);
        if (options == RequestSizeOptions.RESIZE_EXACT && reqWidth > 0 && reqHeight > 0) {
            out = Bitmap.createScaledBitmap(out, reqWidth, reqHeight, true);
        }
        return out;
    }

    /**
     * The largest window of the fixed ratio (or the whole bitmap), centred.
     */
    private void resetCrop() {
        if (bitmap != null) {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            if (fixAspect) {
                // Compares the two ratios by cross-multiplying. With an 800 x 600 bitmap at 1:1,
                // 800 > 600, so w becomes 600 and the window is 100, 0, 700, 600.
                if (w * aspectY > h * aspectX) {
                    w = h * aspectX / aspectY;
                } else {
                    h = w * aspectY / aspectX;
                }
            }
            crop.set((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2,
                    (bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
        }
        invalidate();
    }

    private void resizeCrop(float factor) {
        float w = crop.width() * factor;
        float h = crop.height() * factor;
        // One factor for both sides keeps the ratio: it shrinks the window so both sides fit the
        // bitmap, then grows it so neither side is under MIN_SIDE. A 600 x 600 window in an 800 x
        // 600 bitmap pinched by 1.2 becomes 720 x 720, and a scale of 600/720 brings it back to
        // 600 x 600.
        float scale = Math.min(1f, Math.min(bitmap.getWidth() / w, bitmap.getHeight() / h));
        scale = Math.max(scale, Math.max(MIN_SIDE / w, MIN_SIDE / h));
        w *= scale;
        h *= scale;
        // A free window may lose its ratio instead, with each side clipped to the bitmap on its
        // own.
        if (!fixAspect) {
            w = Math.min(w, bitmap.getWidth());
            h = Math.min(h, bitmap.getHeight());
        }
        float cx = crop.centerX();
        float cy = crop.centerY();
        crop.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        // Re-centring on the old centre can push an edge out of the bitmap; a zero move still runs
        // the clamp that pulls it back.
        moveCrop(0, 0);
    }

    /**
     * Moves the window by dx, dy bitmap pixels, kept inside the bitmap.
     */
    private void moveCrop(float dx, float dy) {
        // The step is cut to the room left on each side: with left at 10 and dx at -30, dx becomes
        // -10.
        dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
        dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
        crop.offset(dx, dy);
        invalidate();
    }

    private float updateMatrix() {
        // Fit-centre: the smaller ratio fits the whole bitmap. A 2048 x 1536 bitmap in a 1080 x
        // 1920 view scales by about 0.527 and is moved down by about 555 pixels.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                (getHeight() - bitmap.getHeight() * scale) / 2);
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        updateMatrix();
        canvas.drawBitmap(bitmap, matrix, null);
        matrix.mapRect(shown, crop);
        // Four bands dim everything outside the window: full-width strips above and below it, then
        // strips to its left and right between them.
        canvas.drawRect(0, 0, getWidth(), shown.top, dimPaint);
        canvas.drawRect(0, shown.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, shown.top, shown.left, shown.bottom, dimPaint);
        canvas.drawRect(shown.right, shown.top, getWidth(), shown.bottom, dimPaint);
        if (shape == CropShape.OVAL) {
            canvas.drawOval(shown, linePaint);
        } else {
            canvas.drawRect(shown, linePaint);
        }
        if (guidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                float x = shown.left + shown.width() * i / 3;
                float y = shown.top + shown.height() * i / 3;
                canvas.drawLine(x, shown.top, x, shown.bottom, linePaint);
                canvas.drawLine(shown.left, y, shown.right, y, linePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // The detector sees every event first, so a pinch can begin at any point; one-finger moves
        // are skipped while a pinch runs.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    float scale = updateMatrix();
                    // Finger movement comes in view pixels; dividing by the fit scale turns it
                    // into bitmap pixels for the window.
                    moveCrop((event.getX() - lastX) / scale, (event.getY() - lastY) / scale);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the last position is taken from the finger that stays, so
                // the next move does not jump by the distance between the fingers.
                int kept = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(kept);
                lastY = event.getY(kept);
                break;
            default:
                break;
        }
        return true;
    }
}
