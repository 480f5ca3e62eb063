// Stand-in for the device's camera and gallery apps (a device, not in the JVM): answers the intents
// the portrait screen sends. The "photo" is the first image file named by the system property
// "dms.picker.images" (the same setting as the PictureSelector stand-in's camera).
// - android.media.action.IMAGE_CAPTURE: writes that image to the EXTRA_OUTPUT file uri.
// - android.intent.action.PICK: copies it into the cache and returns its file uri as data.
// - com.android.camera.action.CROP: crops the data uri's image to a centred square, scales it to
//   outputX x outputY and writes it as PNG to the EXTRA_OUTPUT file uri.
// Finishes with RESULT_OK, or RESULT_CANCELED when there is no image or no target.
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CameraActivity extends Activity {
    public static final String IMAGES_PROPERTY = "dms.picker.images";
    private static final String TAG = "CameraStandIn";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = null;
        try {
            result = answer(getIntent());
        } catch (IOException e) {
            Log.w(TAG, "cannot answer " + getIntent(), e);
        }
        setResult(result != null ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }

    private Intent answer(Intent intent) throws IOException {
        String action = intent.getAction();
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if ("com.android.camera.action.CROP".equals(action)) {
            Uri source = intent.getData();
            if (source == null || output == null || source.getPath() == null) return null;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getPath());
            if (bitmap == null) return null;
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            int w = intent.getIntExtra("outputX", side), h = intent.getIntExtra("outputY", side);
            Bitmap scaled = Bitmap.createScaledBitmap(square, w, h, true);
            try (OutputStream out = new FileOutputStream(target(output))) {
                scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return new Intent().setData(output);
        }
        File photo = photo();
        if (photo == null) return null;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
            if (output == null) return null;
            copy(photo, target(output));
            return new Intent();
        }
        if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
            File copy = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + photo.getName());
            copy(photo, copy);
            return new Intent().setData(Uri.fromFile(copy));
        }
        return null;
    }

    private static File photo() {
        String listed = System.getProperty(IMAGES_PROPERTY);
        if (listed == null || listed.trim().isEmpty()) return null;
        File f = new File(listed.split(",")[0].trim());
        return f.isFile() ? f : null;
    }

    private static File target(Uri uri) {
        File f = new File(uri.getPath());
        File dir = f.getParentFile();
        if (dir != null && !dir.isDirectory()) dir.mkdirs();
        return f;
    }

    private static void copy(File src, File dest) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
    }
}
