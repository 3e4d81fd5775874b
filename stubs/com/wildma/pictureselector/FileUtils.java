/*
 * Stand-in for the PictureSelector library's file helper, which no registry serves.
 */
package com.wildma.pictureselector;

import android.content.Context;

import java.io.File;

/**
 * Where chosen pictures are saved, and their clean-up.
 */
public class FileUtils {

    private FileUtils() {
    }

    /** The folder in the app's cache that chosen pictures are saved to. */
    public static File getImageCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "pictureselector");
        dir.mkdirs();
        return dir;
    }

    /** Deletes every saved picture, once the app has used or dropped them. */
    public static void deleteAllCacheImage(Context context) {
        File[] files = getImageCacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
