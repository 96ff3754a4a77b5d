/*
 * Implements the picker's ImageLoader with Glide, which loads the picture at the given path, a
 * file or a URL, into the view.
 */
package com.norrolin.Manager.library;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norrolin.library.loader.ImageLoader;

/**
 * The photo picker's image loader, through Glide.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
