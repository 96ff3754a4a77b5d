/*
 * Configures and launches the photo picker. Builder collects the loader, the grid columns, the
 * pick mode and the limit. build() copies them into the static fields that PhotoPickActivity
 * reads, then starts that activity for a result. Because the settings travel through these shared
 * statics rather than through the intent, build() must run before the picker opens. A later
 * build() overwrites the values any open picker reads on its next bind or tap.
 */
package com.norrolin.library.controller;

import android.app.Activity;
import android.content.Intent;

import com.norrolin.library.loader.ImageLoader;
import com.norrolin.library.ui.PhotoPickActivity;

/**
 * How the picker opens: build() starts it for the result PICK_REQUEST_CODE, whose extra
 * EXTRA_STRING_ARRAY_LIST holds the picked paths.
 */
public class PhotoPickConfig {

    public static final int GRID_SPAN_COUNT = 3;
    public static final int MODE_PICK_SINGLE = 0;
    public static final int MODE_PICK_MORE = 1;
    public static final int PICK_REQUEST_CODE = 10002;
    public static final String EXTRA_STRING_ARRAY_LIST = "extra_string_array_list";

    public static ImageLoader imageLoader;
    public static int spanCount = GRID_SPAN_COUNT;
    public static int maxPickSize = 1;

    public static class Builder {
        private final Activity activity;
        private ImageLoader loader;
        private int columns = GRID_SPAN_COUNT;
        private int pickMode = MODE_PICK_SINGLE;
        private int maxSize = 1;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder imageLoader(ImageLoader loader) {
            this.loader = loader;
            return this;
        }

        public Builder spanCount(int columns) {
            this.columns = columns;
            return this;
        }

        public Builder clipCircle(boolean clipCircle) {
            return this;
        }

        public Builder pickMode(int pickMode) {
            this.pickMode = pickMode;
            return this;
        }

        public Builder maxPickSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder showCamera(boolean showCamera) {
            return this;
        }

        public PhotoPickConfig build() {
            imageLoader = loader;
            spanCount = columns;
            // Only MODE_PICK_MORE honours maxSize, and any other mode caps picking at one:
            // pickMode 1 with maxSize 9 gives 9, while pickMode 0 with maxSize 9 gives 1.
            maxPickSize = pickMode == MODE_PICK_MORE ? maxSize : 1;
            // The intent carries no extras, and the caller's onActivityResult receives
            // PICK_REQUEST_CODE.
            activity.startActivityForResult(new Intent(activity, PhotoPickActivity.class), PICK_REQUEST_CODE);
            return new PhotoPickConfig();
        }
    }
}
