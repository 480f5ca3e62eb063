package com.priberix.dms.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

/**
 * Reads a photo into a bitmap no larger than needed, and writes a bitmap back as a compressed JPEG.
 */
public class ImageUtils {
    /** Longest side a photo is read at; larger images are subsampled. */
    private static final int MAX_SIDE = 1600;

    /** The image at path, subsampled so its longest side is at most MAX_SIDE; null if unreadable. */
    public static Bitmap getBtp(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Writes the bitmap to path as JPEG under 1 MB (PhotoUtils.compressPhoto); false if it could not. */
    public static boolean saveBitmapFile(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        try {
            PhotoUtils.compressPhoto(bitmap, new File(path));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
