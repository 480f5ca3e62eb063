// Stand-in for ZXingLite 1.x com.king.zxing.CaptureHelper (not served). The camera is a device: on
// onResume the helper reads the image file named by the system property "dms.camera.image",
// decodes it with ZXing core and posts the text to OnCaptureCallback.onResultCallback. If the
// callback returns false and continuous scan is off, the activity finishes with RESULT_OK and the
// text in the extra Intents.Scan.RESULT ("SCAN_RESULT"). The same unchanged file is reported once
// per helper, so a continuous scan does not repeat a still image.
package com.king.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.king.zxing.camera.CameraManager;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

public class CaptureHelper {
    public static final String CAMERA_IMAGE_PROPERTY = "dms.camera.image";
    private static final String TAG = "CaptureHelper";

    private final Activity activity;
    private final SurfaceView surfaceView;
    private final ViewfinderView viewfinderView;
    private final CameraManager cameraManager = new CameraManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCaptureCallback onCaptureCallback;
    private boolean vibrate;
    private boolean fullScreenScan;
    private boolean supportVerticalCode;
    private boolean continuousScan;
    private boolean resumed;
    private String lastScanned;

    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.viewfinderView = viewfinderView;
    }

    public CaptureHelper setOnCaptureCallback(OnCaptureCallback callback) {
        onCaptureCallback = callback;
        return this;
    }

    public void onCreate() {
    }

    /**
     * Only onResume reads the image, while the library keeps decoding camera frames; in a
     * continuous scan a new or changed file is seen only after the next resume.
     */
    public void onResume() {
        resumed = true;
        scan();
    }

    public void onPause() {
        resumed = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        onPause();
    }

    /** Touch-to-focus needs a camera; nothing to do here. */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public CaptureHelper vibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    /**
     * Only stored: this stub always decodes the whole image, while the library uses the flag to
     * decode the full preview instead of the frame area.
     */
    public CaptureHelper fullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
        return this;
    }

    public CaptureHelper supportVerticalCode(boolean supportVerticalCode) {
        this.supportVerticalCode = supportVerticalCode;
        return this;
    }

    public CaptureHelper continuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
        return this;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    private void scan() {
        String path = System.getProperty(CAMERA_IMAGE_PROPERTY);
        if (path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return;
        }
        final String key = file.getAbsolutePath() + "@" + file.lastModified();
        if (key.equals(lastScanned)) {
            return;
        }
        // Decoding runs on the calling thread, which is the main thread during onResume, while the
        // library decodes on its own worker thread.
        final String text = decode(file, supportVerticalCode);
        if (text == null) {
            Log.w(TAG, "no barcode found in " + path);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (resumed) {
                    lastScanned = key;
                    onResult(text);
                }
            }
        });
    }

    private void onResult(String text) {
        if (vibrate) {
            vibrate();
        }
        boolean handled = onCaptureCallback != null && onCaptureCallback.onResultCallback(text);
        if (!handled && !continuousScan) {
            Intent data = new Intent();
            data.putExtra(Intents.Scan.RESULT, text);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    private void vibrate() {
        if (activity.checkSelfPermission(Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }

    /** Decodes a 1D/2D code from an image file, or returns null. */
    public static String decode(File file, boolean tryRotated) {
        // Read here and decoded from memory: decodeFile's own file handling needs JVM module access.
        byte[] bytes;
        try {
            bytes = java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        String text = decode(new RGBLuminanceSource(w, h, pixels));
        if (text == null && tryRotated) {
            int[] rotated = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    rotated[x * h + (h - 1 - y)] = pixels[y * w + x];
                }
            }
            text = decode(new RGBLuminanceSource(h, w, rotated));
        }
        return text;
    }

    private static String decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            try {
                return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints).getText();
            } catch (ReaderException e2) {
                return null;
            }
        }
    }
}
