/*
 * Base barcode scan screen built on ZXingLite's CaptureHelper. initContent first runs the
 * setupBeforeCapture hook, then binds the helper to the surface and viewfinder, registers this
 * activity as the result callback and configures scanning. The resume, pause, destroy and touch
 * handlers all forward to the helper, so they depend on initContent having created it. A flash
 * button, shown only on devices with a camera flash, switches the torch through the camera
 * parameters. Its selected state mirrors the torch, and onResultCallback is left to subclasses.
 */
package com.priberix.dms.ui.activity.helper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.priberix.dms.R;
import com.priberix.dms.ui.base.BaseActivity;
import com.priberix.dms.util.CameraPermissionHelper;
import com.priberix.dms.util.ToastUtils;
import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;

public class ScanActivity extends BaseActivity implements OnCaptureCallback {
    /**
     * Read once, when the helper is configured in initContent, so subclasses must set it in
     * setupBeforeCapture.
     */
    protected boolean continuousScan;

    /**
     * Launches for a result only when the camera permission check passes; otherwise nothing
     * starts.
     */
    public static void startAction(BaseActivity baseActivity, int requestCode) {
        if (CameraPermissionHelper.checkIsOpen(baseActivity)) {
            Intent intent = new Intent(baseActivity, ScanActivity.class);
            baseActivity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected View createBodyView() {
        View view = View.inflate(this, R.layout.activity_scan_view, null);
        return view;
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.hint_scan_title);
    }

    @Override
    protected void initContent() {
        // Runs first so that subclass state such as continuousScan is ready before the helper is
        // configured.
        setupBeforeCapture();
        //在布局中声明控件
        surfaceView = findViewById(R.id.surfaceView);
        viewfinderView = findViewById(R.id.viewfinderView);

        captureHelper = new CaptureHelper(this, surfaceView, viewfinderView);
        //监听扫码结果的回调
        captureHelper.setOnCaptureCallback(this);
        // onCreate is called before the chained configuration calls.
        captureHelper.onCreate();
        captureHelper.vibrate(true)
                .fullScreenScan(true)//全屏扫码
                .supportVerticalCode(true)//支持扫垂直条码，建议有此需求时才使用。
                .continuousScan(continuousScan);//是否连扫

        flashButton = findViewById(R.id.ivFlash);
        // Devices without a camera flash feature get no flash button at all.
        if (!hasTorch()) {
            flashButton.setVisibility(View.GONE);
        } else {
            flashButton.setOnClickListener(this);
        }
    }

    public CaptureHelper getCaptureHelper() {
        return captureHelper;
    }

    /**
     * Empty hook for subclasses, run before the capture helper exists.
     */
    protected void setupBeforeCapture() {

    }

    public boolean hasTorch() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Returns false; subclasses override it to handle the scanned text.
     */
    @Override
    public boolean onResultCallback(String result) {
        return false;
    }

    private void toggleFlash(View v) {
        // A selected button means the torch is on, so a click turns it off and clears the
        // selection, and the reverse.
        if (v.isSelected()) {
            closeFlash();
            v.setSelected(false);
        } else {
            openFlash();
            v.setSelected(true);
        }
    }

    private void closeFlash() {
        // Two lookups can fail: the manager may have no open camera, or the open camera may hold
        // no Camera. Each shows the same toast and returns.
        if (captureHelper.getCameraManager().getOpenCamera() == null) {
            ToastUtils.showErrorShortToast(R.string.hint_not_found_camera);
            return;
        }
        Camera camera = captureHelper.getCameraManager().getOpenCamera().getCamera();
        if (camera == null) {
            ToastUtils.showErrorShortToast(R.string.hint_not_found_camera);
            return;
        }
        Camera.Parameters parameter = camera.getParameters();
        parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameter);
    }

    public void openFlash() {
        if (captureHelper.getCameraManager().getOpenCamera() == null) {
            ToastUtils.showErrorShortToast(R.string.hint_not_found_camera);
            return;
        }
        Camera camera = captureHelper.getCameraManager().getOpenCamera().getCamera();

        if (camera == null) {
            ToastUtils.showErrorShortToast(R.string.hint_not_found_camera);
            return;
        }
        Camera.Parameters parameter = camera.getParameters();
        // Torch mode keeps the flash lit continuously, unlike a flash that fires only on capture.
        parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the flash button is handled here, and the base onClick is not called.
        if (id == R.id.ivFlash) {
            toggleFlash(v);
        }

    }

    /**
     * Each of these is assigned in initContent.
     */
    private ViewfinderView viewfinderView;
    private SurfaceView surfaceView;
    private ImageView flashButton;
    private CaptureHelper captureHelper;

    /**
     * Forwarding resumes decoding; captureHelper must already exist, which initContent ensures.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //恢复扫码
        captureHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //停止扫码
        captureHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁扫码
        captureHelper.onDestroy();
    }

    /**
     * The touch is passed to the helper to trigger focusing, then handled as usual.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //触发对焦
        captureHelper.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
