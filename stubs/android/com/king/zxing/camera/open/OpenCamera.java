// Stand-in for ZXingLite 1.x com.king.zxing.camera.open.OpenCamera (not served): an opened camera.
package com.king.zxing.camera.open;

import android.hardware.Camera;

public final class OpenCamera {
    private final Camera camera;

    public OpenCamera(Camera camera) {
        this.camera = camera;
    }

    public Camera getCamera() {
        return camera;
    }
}
