/*
 * A Glide transformation that brightens a bitmap with a color-matrix offset and then blurs it with
 * BlurUtils at radius 10. The brightened copy is drawn into a pooled bitmap of the same size
 * before blurring. Since the offset and radius are fixed, the cache key is a constant byte string.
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

public class BlurTransform extends BitmapTransformation {

    private static final byte[] idBytes = "com.solvilix.biz.common.glide.BlurTransform".getBytes(CHARSET);

    // 模糊 提高亮度
    public Bitmap blur(Bitmap bitmap, BitmapPool pool) {
        // Glide passes a non-null bitmap through transform, so this branch only matters for direct
        // calls.
        if (bitmap == null) {
            return null;
        }
        // Scale 1 gives an output the same size as the input.
        float scale = 1.0f;
        // create the output bitmap at the scaled size
        Bitmap outputBitmap = pool.get((int) (bitmap.getWidth() / scale), (int) (bitmap.getHeight() / scale), Bitmap.Config.ARGB_8888);

        // draw bitmap to created canvas using color filter.
        Canvas canvas = new Canvas(outputBitmap);

        canvas.scale(1.0f, 1.0f);

        // create a ColorMatrix
        ColorMatrix colorMatrix = new ColorMatrix();
        // saturation 1 keeps the original colors
        colorMatrix.setSaturation(1.0f);

        // identity matrix with an offset of 20 added to red, green and blue
        colorMatrix.set(new float[]{1, 0, 0, 0, 20, 0, 1, 0, 0, 20, 0, 0, 1, 0, 20, 0, 0, 0, 1, 0});

        // With the offset of 20, a channel value of 100 is drawn as 120 and anything at 235 or
        // above saturates at 255; alpha is left as it is.
        Paint paint = new Paint();
        // sets paint flag as filter bitmap
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        // sets paint color filter as color matrix
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        // draw bitmap to canvas using modified paint
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // blur with radius 10
        outputBitmap = BlurUtils.blur(outputBitmap, 10, true);

        // Returns whatever BlurUtils produced, which may be a different object from the pooled
        // bitmap drawn above.
        return outputBitmap;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
        return blur(bitmap, pool);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(idBytes);
    }
}
