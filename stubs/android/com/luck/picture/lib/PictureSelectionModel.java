// Stand-in for PictureSelector 2.x com.luck.picture.lib.PictureSelectionModel (not served): the
// option chain. forResult() starts no screen: it copies the files listed in the system property
// "dms.picker.images" (camera: the first only) into the app's cache as new shots, appends them to
// selectionMedia (up to maxSelectNum, or only the new one in SINGLE mode) and posts
// onActivityResult(requestCode, RESULT_OK, data) to the main looper; with no usable file it posts
// RESULT_CANCELED. With compress(true) compressPath is the shot, re-encoded as JPEG when it is over
// minimumCompressSize KB (the app may stamp it in place).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private static final String TAG = "PictureSelector";

    private final PictureSelector selector;
    private final int mimeType;
    private final boolean camera;
    private int themeId;
    private int maxSelectNum = 9;
    private int minSelectNum;
    private int imageSpanCount = 4;
    private int selectionMode = PictureConfig.MULTIPLE;
    private boolean previewImage;
    private boolean isCamera = true;
    private boolean zoomAnim;
    private boolean enableCrop;
    private boolean compress;
    private boolean synOrAsy;
    private int overrideWidth;
    private int overrideHeight;
    private boolean freeStyleCropEnabled;
    private boolean openClickSound;
    private List<LocalMedia> selectionMedia = new ArrayList<>();
    private int cropCompressQuality = 90;
    private int minimumCompressSize;

    PictureSelectionModel(PictureSelector selector, int mimeType, boolean camera) {
        this.selector = selector;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    /**
     * Only maxSelectNum, selectionMode, compress, cropCompressQuality and minimumCompressSize
     * change what forResult does here. The other setters store values that nothing in this stub
     * reads, because no picker screen, crop step, preview or minimum count runs. The library
     * passes every option to its picker activity.
     */
    public PictureSelectionModel theme(int themeStyleId) { themeId = themeStyleId; return this; }
    public PictureSelectionModel maxSelectNum(int n) { maxSelectNum = n; return this; }
    public PictureSelectionModel minSelectNum(int n) { minSelectNum = n; return this; }
    public PictureSelectionModel imageSpanCount(int n) { imageSpanCount = n; return this; }
    public PictureSelectionModel selectionMode(int mode) { selectionMode = mode; return this; }
    public PictureSelectionModel previewImage(boolean enable) { previewImage = enable; return this; }
    public PictureSelectionModel isCamera(boolean enable) { isCamera = enable; return this; }
    public PictureSelectionModel isZoomAnim(boolean enable) { zoomAnim = enable; return this; }
    public PictureSelectionModel enableCrop(boolean enable) { enableCrop = enable; return this; }
    public PictureSelectionModel compress(boolean enable) { compress = enable; return this; }
    public PictureSelectionModel synOrAsy(boolean sync) { synOrAsy = sync; return this; }
    public PictureSelectionModel glideOverride(int width, int height) { overrideWidth = width; overrideHeight = height; return this; }
    public PictureSelectionModel freeStyleCropEnabled(boolean enable) { freeStyleCropEnabled = enable; return this; }
    public PictureSelectionModel openClickSound(boolean enable) { openClickSound = enable; return this; }
    public PictureSelectionModel cropCompressQuality(int quality) { cropCompressQuality = quality; return this; }
    public PictureSelectionModel minimumCompressSize(int kb) { minimumCompressSize = kb; return this; }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selected) {
        selectionMedia = selected == null ? new ArrayList<LocalMedia>() : new ArrayList<>(selected);
        return this;
    }

    public void forResult(final int requestCode) {
        final Activity activity = selector.getActivity();
        if (activity == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<LocalMedia> taken = capture(activity);
                if (taken.isEmpty()) {
                    PictureSelector.deliverResult(activity, requestCode, Activity.RESULT_CANCELED, null);
                    return;
                }
                List<LocalMedia> result = new ArrayList<>();
                if (selectionMode != PictureConfig.SINGLE) {
                    result.addAll(selectionMedia);
                }
                for (LocalMedia media : taken) {
                    if (result.size() >= maxSelectNum) {
                        break;
                    }
                    result.add(media);
                }
                PictureSelector.deliverResult(activity, requestCode, Activity.RESULT_OK,
                        PictureSelector.putIntentResult(result));
            }
        });
    }

    /** The device: copies the listed image files into the cache as new captures. */
    private List<LocalMedia> capture(Activity activity) {
        List<LocalMedia> out = new ArrayList<>();
        String listed = System.getProperty(PictureSelector.IMAGES_PROPERTY);
        if (listed == null || listed.trim().isEmpty()) {
            return out;
        }
        File dir = new File(activity.getCacheDir(), "PictureSelector");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return out;
        }
        for (String part : listed.split(",")) {
            File src = new File(part.trim());
            if (!src.isFile()) {
                continue;
            }
            String name = src.getName();
            int dot = name.lastIndexOf('.');
            String ext = dot >= 0 ? name.substring(dot) : ".jpg";
            File dest = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + out.size() + ext);
            try {
                copy(src, dest);
            } catch (IOException e) {
                Log.w(TAG, "cannot copy " + src, e);
                continue;
            }
            // mimeType is whatever was passed to openGallery or openCamera, so ofAll() gives 0
            // even for an image file. The library records the picked file's own type, which is 1
            // for an image.
            LocalMedia media = new LocalMedia(dest.getAbsolutePath(), 0, mimeType,
                    PictureMimeType.createImageType(dest.getName()));
            if (compress) {
                media.setCompressed(true);
                media.setCompressPath(compressed(dest).getAbsolutePath());
            }
            out.add(media);
            if (camera) {
                break;
            }
        }
        return out;
    }

    /** A shot over minimumCompressSize KB is written again as a JPEG of cropCompressQuality; smaller ones stay as they are. */
    private File compressed(File shot) {
        if (shot.length() <= minimumCompressSize * 1024L) {
            return shot;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(shot.getAbsolutePath());
        File out = new File(shot.getParentFile(), shot.getName().replaceFirst("\\.[^.]*$", "") + "_c.jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, cropCompressQuality, os)) {
                return out;
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot compress " + shot, e);
        }
        return shot;
    }

    private static void copy(File src, File dest) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        }
    }
}
