/*
 * Splits encoding into two steps: encode calls onEncodeStart and starts one new worker thread per
 * call, and encodeNow builds the bitmap synchronously. The worker posts the bitmap or the
 * exception back through a Handler on the main looper.
 */
package com.solvilix.tools.qrcode.encoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes text into a QR code bitmap (ZXing) on a worker thread. The callbacks arrive on the main
 * thread. With a logo, the code uses the highest error correction and the logo covers the middle
 * fifth of it.
 */
public class QrCodeEncoder {

    public interface Callback {
        void onEncodeStart();

        void onEncoded(Bitmap bitmap);

        void onEncodeFailed(Throwable error);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void encode(final String content, final int width, final int height, final Callback callback,
                       final Bitmap logo) {
        // Runs on the caller's thread before the worker starts, so it always comes before
        // onEncoded or onEncodeFailed.
        callback.onEncodeStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = encodeNow(content, width, height, logo);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEncoded(bitmap);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEncodeFailed(e);
                        }
                    });
                }
            }
        }, "qr-encoder").start();
    }

    static Bitmap encodeNow(String content, int width, int height, Bitmap logo) throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // One module of quiet zone instead of ZXing's default of four leaves more of the bitmap
        // for the code.
        hints.put(EncodeHintType.MARGIN, 1);
        // Level H restores about 30% of damaged data, against about 15% for M, which is enough for
        // a logo covering 1/25 of the area.
        hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major order: pixel (x, y) goes to y*width+x, matching the stride of width
                // given to setPixels; QRCodeWriter has already scaled the matrix to width by
                // height.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            int w = width / 5;
            int h = height / 5;
            // For a 500x500 code, w and h are 100 and the logo is scaled into (200,200)-(300,300);
            // the null source rectangle draws all of the logo.
            Rect dst = new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
            new Canvas(bitmap).drawBitmap(logo, null, dst, null);
        }
        return bitmap;
    }
}
