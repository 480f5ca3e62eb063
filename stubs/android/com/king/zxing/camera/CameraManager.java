// Stand-in for ZXingLite 1.x com.king.zxing.camera.CameraManager (not served). There is no camera
// device here, so no camera is ever open and getOpenCamera() returns null.
package com.king.zxing.camera;

import com.king.zxing.camera.open.OpenCamera;

public final class CameraManager {
    private OpenCamera openCamera;

    public OpenCamera getOpenCamera() {
        return openCamera;
    }

    public boolean isOpen() {
        return openCamera != null;
    }
}
