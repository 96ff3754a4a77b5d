package com.norrolin.library.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Files of the photo picker: the camera's target file and the device album.
 */
public class FileUtils {

    private static String imagePath;

    /**
     * A new picture file in the app's picture folder under `dir`; getImagePath answers it.
     */
    public static File createImageFile(Context context, String dir) {
        File folder = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), dir);
        folder.mkdirs();
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        imagePath = file.getAbsolutePath();
        return file;
    }

    public static String getImagePath() {
        return imagePath;
    }

    /**
     * The pictures in the device's public DCIM and Pictures folders.
     */
    public static List<String> getAlbumPictures() {
        List<String> pictures = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), pictures);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), pictures);
        return pictures;
    }

    private static void collect(File folder, List<String> pictures) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, pictures);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)")) {
                pictures.add(file.getAbsolutePath());
            }
        }
    }
}
