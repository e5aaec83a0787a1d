/*
 * A Glide transformation that redraws a bitmap in grayscale through a zero-saturation color
 * matrix. The output comes from Glide's bitmap pool, and the disk cache key is a fixed byte
 * string.
 */
package com.solvilix.fairies.common.d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BlackWhiteTransform extends BitmapTransformation {

    /**
     * The same bytes go into every instance's cache key, so all instances share cached results.
     */
    private static final byte[] idBytes = "com.solvilix.biz.common.glide.BlackWhiteTransform".getBytes(CHARSET);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
        return toGrayscale(pool, bitmap);
    }

    public Bitmap toGrayscale(BitmapPool pool, Bitmap bmpOriginal) {
        float scale = 1.0f;
        // With scale 1 the output has the source's size; outWidth and outHeight are not used.
        Bitmap bmpGrayscale = pool.get((int) (bmpOriginal.getWidth() / scale), (int) (bmpOriginal.getHeight() / scale), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);

        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(idBytes);
    }
}
