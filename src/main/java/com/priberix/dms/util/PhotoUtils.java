/*
 * Provides image helpers for a cache directory and for saving a Bitmap as JPEG under 1 MiB.
 * compressPhoto rewrites the target file at lower and lower quality until it fits.
 */
package com.priberix.dms.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.priberix.dms.DMSApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */

public class PhotoUtils {
    /**
     * Quality goes 100, 50, 25, 12, 6, 3, 1, 0 because of integer halving, so there are at most
     * eight writes, and the file is overwritten each time.
     */
    public static void compressPhoto(Bitmap bitmap, File file) throws IOException {
        //压缩质量
        int quality = 100;

        //定义一个stream判断压缩后的大小
        FileOutputStream os = null;

        for (; ; ) {
            os = new FileOutputStream(file);
            //压缩图片
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            os.close();
            //判断压缩后文件大小   1MB以下
            FileInputStream fis = new FileInputStream(file);
            int size;
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
            // The loop stops at the first size below 1,048,576 bytes; at quality 0 it stops
            // anyway, even if the file is still larger.
            if (size < 1024 * 1024 || quality == 0) {
                break;
            }
            quality = quality / 2;
        }
    }

    /**
     * Uses the external cache dir when external storage is mounted or is built in, and the
     * internal cache dir otherwise.
     */
    public static String getCachePath() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable() ?
                DMSApp.getContext().getExternalCacheDir().getPath() : DMSApp.getContext().getCacheDir().getPath();
    }
}
