package com.evlerio.elffpluss.widgets.Cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Entry points of the picture crop screen (CropImageActivity): activity(uri) gives a builder for
 * the crop options and its start(activity) opens the screen for result with
 * CROP_IMAGE_ACTIVITY_REQUEST_CODE; getActivityResult(data) reads the cropped picture's uri from
 * the result. The screen crops the centre of the picture to the builder's aspect ratio and offers
 * no rotating, flipping or moving of the crop frame.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    static final String EXTRA_ASPECT_RATIO_X = "crop_aspect_ratio_x";
    static final String EXTRA_ASPECT_RATIO_Y = "crop_aspect_ratio_y";
    static final String EXTRA_OUTPUT_QUALITY = "crop_output_quality";
    static final String EXTRA_ALLOW_CANCELLING = "crop_allow_cancelling";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The result intent carries the cropped picture's file uri as its data.
     */
    public static ActivityResult getActivityResult(Intent data) {
        return new ActivityResult(data.getData());
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private int aspectRatioX = 1;
        private int aspectRatioY = 1;
        private int outputCompressQuality = 90;
        private boolean allowCancelling = true;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        /**
         * The crop screen has no rotate control, so it never rotates; the value is accepted only.
         */
        public ActivityBuilder setAllowRotation(boolean allowRotation) {
            return this;
        }

        /**
         * Width to height ratio of the cropped picture, e.g. 100, 100 for a square.
         */
        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            this.aspectRatioX = aspectRatioX;
            this.aspectRatioY = aspectRatioY;
            return this;
        }

        /**
         * The crop frame is fixed in the centre and has no touch handles; the value is accepted only.
         */
        public ActivityBuilder setTouchRadius(float touchRadius) {
            return this;
        }

        /**
         * JPEG quality (0 to 100) of the written picture.
         */
        public ActivityBuilder setOutputCompressQuality(int outputCompressQuality) {
            this.outputCompressQuality = outputCompressQuality;
            return this;
        }

        /**
         * The crop screen has no rotate control, so it never rotates; the value is accepted only.
         */
        public ActivityBuilder setAllowCounterRotation(boolean allowCounterRotation) {
            return this;
        }

        /**
         * The crop screen has no flip control, so it never flips; the value is accepted only.
         */
        public ActivityBuilder setAllowFlipping(boolean allowFlipping) {
            return this;
        }

        /**
         * Whether the screen shows a cancel button and can be left with back, returning
         * RESULT_CANCELED.
         */
        public ActivityBuilder setAllowCancelling(boolean allowCancelling) {
            this.allowCancelling = allowCancelling;
            return this;
        }

        private Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.setData(source);
            intent.putExtra(EXTRA_ASPECT_RATIO_X, aspectRatioX);
            intent.putExtra(EXTRA_ASPECT_RATIO_Y, aspectRatioY);
            intent.putExtra(EXTRA_OUTPUT_QUALITY, outputCompressQuality);
            intent.putExtra(EXTRA_ALLOW_CANCELLING, allowCancelling);
            return intent;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /**
         * File uri of the cropped JPEG in the app's cache folder.
         */
        public Uri getUri() {
            return uri;
        }
    }
}
