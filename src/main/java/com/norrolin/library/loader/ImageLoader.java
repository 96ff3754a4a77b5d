package com.norrolin.library.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows a picture file in an ImageView; the app hands one in through PhotoPickConfig.
 */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
