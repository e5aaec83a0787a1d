/*
 * Runs the crop screen in three steps: onCreate copies the Intent's options onto the CropImageView
 * and decodes the source image, the user frames a part of it, and the done button's saveCrop cuts,
 * writes and returns that part. The options go in before the bitmap. Each aspect setter resets the
 * crop window, but the reset only takes effect once a bitmap is set, so setImageBitmap computes
 * the first window from the final options. Cancel simply finishes, which leaves the default
 * RESULT_CANCELED and no data.
 */
package com.solvilix.fairies.biz.misc.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.solvilix.fairies.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The crop screen: shows the image of CropImage.EXTRA_SOURCE with a movable, pinch-sizable crop
 * window; done writes the cropped (and resized) image to a PNG file in the cache folder and returns
 * its file Uri; cancel or an unreadable image returns RESULT_CANCELED.
 */
public class CropImageActivity extends AppCompatActivity {

    /**
     * Largest side, in pixels, that decode lets through after sampling.
     */
    private static final int MAX_SIDE = 2048;

    private CropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);
        cropView = (CropImageView) findViewById(R.id.crop_view);
        Intent intent = getIntent();
        // Enum.valueOf throws for a name that matches no constant, so these extras must hold names
        // made by name().
        cropView.setGuidelines(CropImageView.Guidelines.valueOf(
                stringExtra(intent, CropImage.EXTRA_GUIDELINES, CropImageView.Guidelines.OFF.name())));
        cropView.setCropShape(CropImageView.CropShape.valueOf(
                stringExtra(intent, CropImage.EXTRA_SHAPE, CropImageView.CropShape.RECTANGLE.name())));
        cropView.setFixedAspectRatio(intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT, false));
        cropView.setAspectRatio(intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1),
                intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1));

        Bitmap bitmap = decode((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE));
        if (bitmap == null) {
            Toast.makeText(this, R.string.crop_load_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropView.setImageBitmap(bitmap);

        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
    }

    private void saveCrop() {
        Intent intent = getIntent();
        // Missing size extras read as 0, which getCroppedImage treats as no resize.
        Bitmap cropped = cropView.getCroppedImage(intent.getIntExtra(CropImage.EXTRA_REQ_WIDTH, 0),
                intent.getIntExtra(CropImage.EXTRA_REQ_HEIGHT, 0),
                CropImageView.RequestSizeOptions.valueOf(stringExtra(intent, CropImage.EXTRA_REQ_OPTIONS,
                        CropImageView.RequestSizeOptions.NONE.name())));
        // A new file name for each save in the app's cache folder, so an earlier result is not
        // overwritten.
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // On a write failure no result is set and the screen stays open, so the user can try
            // again or cancel.
            Toast.makeText(this, R.string.crop_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)));
        finish();
    }

    /**
     * Reads the image, sampled down so that neither side is above MAX_SIDE; null if unreadable.
     */
    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            int sample = 1;
            // Doubles the sample until both sides fit; for 5000 x 3000 it goes 1, 2, 4 and decodes
            // at 1250 x 750.
            while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
                sample *= 2;
            }
            // The bounds pass used up the stream and left inJustDecodeBounds set, so the real
            // decode needs fresh Options and a second stream.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A null stream, a missing file or a read error all end as null, which onCreate
            // reports as a load failure.
            return null;
        }
    }

    private static String stringExtra(Intent intent, String name, String fallback) {
        String value = intent.getStringExtra(name);
        return value == null ? fallback : value;
    }
}
