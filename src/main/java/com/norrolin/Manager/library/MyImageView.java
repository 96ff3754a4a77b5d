/*
 * Downloads the picture at a URL on a new background thread and decodes it into a bitmap there. It
 * then hands the bitmap to the view's UI thread with post, because a view may only be changed on
 * that thread. Each setImageURL call starts its own thread. On an I/O failure the stack trace is
 * printed and the view keeps its current picture.
 */
package com.norrolin.Manager.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.norrolin.Manager.Utils.DataUtils;

import java.io.IOException;
import java.net.URL;

/**
 * An ImageView that loads a picture from a URL off the main thread and then shows it.
 */
public class MyImageView extends AppCompatImageView {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURL(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = DataUtils.readAll(new URL(url).openStream());
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
