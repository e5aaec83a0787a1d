/*
 * Packs crop options into an Intent for CropImageActivity and unpacks its reply. The EXTRA_ names
 * are the keys both sides share. Enum options travel as their name() and the activity turns them
 * back with valueOf, while numbers and flags travel as they are. A caller builds with
 * activity(uri), chains setters and calls start, then passes the data of the matching
 * onActivityResult to getActivityResult.
 */
package com.solvilix.fairies.biz.misc.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the crop screen (CropImageActivity) for an image and reads its result: the cropped image
 * written to a PNG file, as a file Uri.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_GUIDELINES = "crop_guidelines";
    static final String EXTRA_SHAPE = "crop_shape";
    static final String EXTRA_FIX_ASPECT = "crop_fix_aspect";
    static final String EXTRA_ASPECT_X = "crop_aspect_x";
    static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    static final String EXTRA_REQ_WIDTH = "crop_req_width";
    static final String EXTRA_REQ_HEIGHT = "crop_req_height";
    static final String EXTRA_REQ_OPTIONS = "crop_req_options";
    static final String EXTRA_RESULT = "crop_result";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The result of the crop screen, or null when the data carries none.
     */
    public static ActivityResult getActivityResult(Intent data) {
        // A cancelled crop comes back with no data, and data without EXTRA_RESULT gives a null
        // Uri; both end as a null result rather than an exception.
        Uri uri = data == null ? null : (Uri) data.getParcelableExtra(EXTRA_RESULT);
        return uri == null ? null : new ActivityResult(uri);
    }

    public static final class ActivityBuilder {
        /**
         * The Intent has no target until start sets the class, so the setters can be chained in
         * any order before that.
         */
        private final Intent intent = new Intent();

        private ActivityBuilder(Uri source) {
            intent.putExtra(EXTRA_SOURCE, source);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            intent.putExtra(EXTRA_GUIDELINES, guidelines.name());
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            intent.putExtra(EXTRA_SHAPE, shape.name());
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fix) {
            intent.putExtra(EXTRA_FIX_ASPECT, fix);
            return this;
        }

        /**
         * Also fixes the aspect ratio, as in the cropper library this copies.
         */
        public ActivityBuilder setAspectRatio(int x, int y) {
            intent.putExtra(EXTRA_ASPECT_X, x);
            intent.putExtra(EXTRA_ASPECT_Y, y);
            // A later setFixAspectRatio(false) clears this again, since both write the same key
            // and the last write wins.
            intent.putExtra(EXTRA_FIX_ASPECT, true);
            return this;
        }

        /**
         * Width and height are acted on only with RESIZE_EXACT and when both are above zero; see
         * CropImageView.getCroppedImage.
         */
        public ActivityBuilder setRequestedSize(int width, int height, CropImageView.RequestSizeOptions options) {
            intent.putExtra(EXTRA_REQ_WIDTH, width);
            intent.putExtra(EXTRA_REQ_HEIGHT, height);
            intent.putExtra(EXTRA_REQ_OPTIONS, options.name());
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
