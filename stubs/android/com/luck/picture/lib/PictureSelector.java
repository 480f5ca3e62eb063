// Stand-in for PictureSelector 2.x com.luck.picture.lib.PictureSelector (not served). Camera and
// gallery are devices: PictureSelectionModel.forResult takes the image files listed in the system
// property "dms.picker.images" and hands them to the activity's onActivityResult.
package com.luck.picture.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** Comma-separated image paths standing for the camera shot (the first) or the gallery picks. */
    public static final String IMAGES_PROPERTY = "dms.picker.images";

    private final WeakReference<Activity> activity;
    private int themeStyleId;

    private PictureSelector(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, mimeType, true);
    }

    public PictureSelector themeStyle(int themeStyleId) {
        this.themeStyleId = themeStyleId;
        return this;
    }

    /** Shows the image at position in a dialog. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        // Unlike the library's openExternalPreview, which opens its own full-screen preview
        // activity, this stub shows the one image in a dialog, decoded at half width and height (a
        // 4000x3000 photo becomes a 2000x1500 bitmap), and does nothing for a null list or an
        // out-of-range position.
        Activity a = getActivity();
        if (a == null || medias == null || position < 0 || position >= medias.size()) {
            return;
        }
        LocalMedia media = medias.get(position);
        String path = media.getCompressPath() != null ? media.getCompressPath() : media.getPath();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 2;
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path, opts);
        ImageView image = new ImageView(a);
        image.setAdjustViewBounds(true);
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        }
        new AlertDialog.Builder(a).setView(image).setPositiveButton(android.R.string.ok, null).show();
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data != null) {
            Serializable extra = data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
            if (extra instanceof List) {
                @SuppressWarnings("unchecked")
                List<LocalMedia> list = (List<LocalMedia>) extra;
                return list;
            }
        }
        return new ArrayList<>();
    }

    public static Intent putIntentResult(List<LocalMedia> data) {
        return new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(data));
    }

    Activity getActivity() {
        return activity.get();
    }

    int getThemeStyleId() {
        return themeStyleId;
    }

    /** Calls the activity's (protected) onActivityResult, as the system would on return. */
    static void deliverResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            Method method;
            try {
                method = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                method.setAccessible(true);
                method.invoke(activity, requestCode, resultCode, data);
                return;
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
