/*
 * A Glide transformation that center-crops a bitmap into a circle and strokes a border around it.
 * transform scales the source to cover a square of the smaller target side, masks it with an
 * opaque circle using SRC_IN, then draws the border on top. Border colour and width make up the
 * identity used by equals, hashCode and the disk cache key, so transforms with equal borders share
 * cached results.
 */
package com.solvilix.fairies.common.d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class CircleBorderTransform extends BitmapTransformation {
    private static final byte[] idBytes = "com.solvilix.biz.common.glide.CircleBoundTransform".getBytes(CHARSET);
    /**
     * Both paints are static and shared by all instances; only borderPaint carries per-instance
     * state.
     */
    private static final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG
            | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
    private static final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG
            | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

    static {
        // SRC_IN keeps bitmap pixels only where the destination already has pixels, that is,
        // inside the circle drawn first.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    private Paint borderPaint;

    public CircleBorderTransform(int borderColor, float borderWidth) {
        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setColor(borderColor);
        this.borderPaint.setStrokeWidth(borderWidth);
        this.borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
        // Example: a 200x100 bitmap for a 100x80 target gives diameter 80, radius 40, scale
        // max(0.4, 0.8) = 0.8, a 160x80 image, left -40 and top 0, so 40 pixels are cropped from
        // each side.
        int diameter = Math.min(outWidth, outHeight);
        float radius = diameter / 2f;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scale = Math.max(diameter / (float) width, diameter / (float) height);
        float scaledWidth = scale * width;
        float scaledHeight = scale * height;
        float left = (diameter - scaledWidth) / 2;
        float top = (diameter - scaledHeight) / 2;

        RectF destination = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        // Masking and drawing assume ARGB_8888, so other configs are first copied into a pooled
        // ARGB bitmap.
        Bitmap toTransform = ensureArgb8888(pool, bitmap);
        Bitmap result = pool.get(diameter, diameter, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        // The circle's own colour is irrelevant; it only sets the alpha that maskPaint clips
        // against.
        canvas.drawCircle(radius, radius, radius, circlePaint);
        canvas.drawBitmap(toTransform, null, destination, maskPaint);
        // Pulling the radius in by half the stroke keeps the border inside the bitmap; with
        // diameter 80 and width 4 the radius is 38.2, so the stroke spans 36.2 to 40.2 and the
        // extra 0.2 reaches just past the edge.
        canvas.drawCircle(radius, radius, radius - borderPaint.getStrokeWidth() / 2f + 0.2f, borderPaint);
        // Detaching the canvas stops it from holding the result bitmap.
        canvas.setBitmap(null);
        // Only the temporary ARGB copy goes back to the pool; the caller's bitmap is left alone.
        if (!toTransform.equals(bitmap)) {
            pool.put(toTransform);
        }
        return result;
    }

    private Bitmap ensureArgb8888(@NonNull BitmapPool pool, @NonNull Bitmap bitmap) {
        if (Bitmap.Config.ARGB_8888.equals(bitmap.getConfig())) {
            return bitmap;
        }
        Bitmap argbBitmap = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(argbBitmap).drawBitmap(bitmap, 0f, 0f, null);
        return argbBitmap;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CircleBorderTransform)) {
            return false;
        }
        CircleBorderTransform other = (CircleBorderTransform) obj;
        return borderPaint.getColor() == other.borderPaint.getColor()
                && Float.compare(borderPaint.getStrokeWidth(), other.borderPaint.getStrokeWidth()) == 0;
    }

    @Override
    public int hashCode() {
        int hash = "com.solvilix.biz.common.glide.CircleBoundTransform".hashCode();
        hash = 31 * hash + borderPaint.getColor();
        return 31 * hash + Float.floatToIntBits(borderPaint.getStrokeWidth());
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        // Eight bytes hold the 4-byte colour followed by the 4-byte stroke width, matching the
        // fields compared in equals.
        messageDigest.update(ByteBuffer.allocate(8)
                .putInt(borderPaint.getColor())
                .putFloat(borderPaint.getStrokeWidth())
                .array());
    }
}
