/*
 * Shows a live preview from the legacy Camera API on a SurfaceView and keeps the camera refocusing
 * while the preview runs. setCamera must be called first: it stores the camera, creates the
 * Handler and reads the camera's parameters into a configuration manager. initCameraPreview then
 * registers this view for surface events. Each surface change restarts the preview, and surface
 * destruction stops it. Autofocus loops between the callback, which posts a retry one second
 * later, and the runnable, which starts another focus pass only while the camera is previewing and
 * the surface exists.
 */
package com.priberix.dms.widget.scan;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.priberix.dms.common.log.Logger;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";

    private Handler handler;
    private Camera camera;
    private CameraConfigurationManager configManager;
    /**
     * Starts as true, so the first initCameraPreview call only requests a layout and leaves
     * starting the preview to the surfaceChanged callback.
     */
    private boolean previewing = true;
    private boolean autoFocusEnabled = true;
    private boolean surfaceReady = false;

    private Runnable autoFocusRunnable = new Runnable() {
        public void run() {
            // Each guard ends the loop: after stopCameraPreview or surfaceDestroyed, the next
            // scheduled run returns without scheduling another.
            if (camera == null || !previewing || !autoFocusEnabled || !surfaceReady)
                return;
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
            }
        }
    };

    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Runs whether focusing succeeded or failed, so focus is retried every second while
            // the preview runs.
            handler.postDelayed(autoFocusRunnable, 1000);
        }
    };

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraConfigurationManager getCameraConfigurationManager() {
        return configManager;
    }

    public void initCameraPreview() {
        if (camera != null) {
            getHolder().addCallback(this);
            if (previewing) {
                requestLayout();
            } else {
                showCameraPreview();
            }
        }
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        if (this.camera != null) {
            // The Handler binds to the looper of the thread calling setCamera, so delayed
            // autofocus retries run on that thread.
            this.handler = new Handler();
            configManager = new CameraConfigurationManager(getContext());
            configManager.initFromCameraParameters(this.camera);
        }
    }

    public void showCameraPreview() {
        if (camera != null) {
            // Order matters: the display surface is attached and parameters are applied before the
            // preview starts, and autofocus can only begin once the preview is running. Any
            // failure is logged and otherwise ignored.
            try {
                previewing = true;
                camera.setPreviewDisplay(getHolder());
                configManager.setDesiredCameraParameters(camera);
                camera.startPreview();
                if (autoFocusEnabled)
                    camera.autoFocus(autoFocusCallback);
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
            }
        }
    }

    public void stopCameraPreview() {
        if (camera != null) {
            try {
                // Cleared first so any autofocus runnable that is already scheduled stops instead
                // of restarting focus.
                previewing = false;
                camera.cancelAutoFocus();
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
            }
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }
        // A restart applies the new surface size; it is skipped when the holder has no surface.
        stopCameraPreview();
        showCameraPreview();
    }
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopCameraPreview();
    }
}
