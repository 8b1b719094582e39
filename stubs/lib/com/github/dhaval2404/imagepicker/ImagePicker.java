// Stand-in of the outside library com.github.dhaval2404.imagepicker for this app: a builder that
// starts ImagePickerActivity, which picks an image from the gallery, crops and scales it, and
// returns the file's Uri to the calling activity.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Results come back to the activity given to with(): RESULT_OK with data.getData() = a file Uri,
 * RESULT_CANCELED with an empty Intent, or RESULT_ERROR with the message in extra "extra.error".
 */
public class ImagePicker {

    static final int REQUEST_CODE = 2811;
    public static final int RESULT_ERROR = 64;

    static final String EXTRA_ERROR = "extra.error";
    static final String EXTRA_CROP_X = "extra.crop_x";
    static final String EXTRA_CROP_Y = "extra.crop_y";
    static final String EXTRA_MAX_WIDTH = "extra.max_width";
    static final String EXTRA_MAX_HEIGHT = "extra.max_height";
    static final String EXTRA_MIME_TYPES = "extra.mime_types";

    /**
     * Named so that Java reaches it as ImagePicker.Companion.with(...).
     */
    public static final class Companion {

        private Companion() {
        }

        public static Builder with(Activity activity) {
            return new Builder(activity);
        }
    }

    public static class Builder {

        private final Activity activity;
        private float cropX;
        private float cropY;
        private int maxWidth;
        private int maxHeight;
        private String[] mimeTypes;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Crops the centre of the image to the ratio x:y.
         */
        public Builder crop(float x, float y) {
            cropX = x;
            cropY = y;
            return this;
        }

        /**
         * Scales the image down, keeping its ratio, until it fits width x height.
         */
        public Builder maxResultSize(int width, int height) {
            maxWidth = width;
            maxHeight = height;
            return this;
        }

        /**
         * The stand-in offers only the gallery, so this changes nothing.
         */
        public Builder galleryOnly() {
            return this;
        }

        public Builder galleryMimeTypes(String[] mimeTypes) {
            this.mimeTypes = mimeTypes;
            return this;
        }

        public void start() {
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            intent.putExtra(EXTRA_CROP_X, cropX);
            intent.putExtra(EXTRA_CROP_Y, cropY);
            intent.putExtra(EXTRA_MAX_WIDTH, maxWidth);
            intent.putExtra(EXTRA_MAX_HEIGHT, maxHeight);
            intent.putExtra(EXTRA_MIME_TYPES, mimeTypes);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
