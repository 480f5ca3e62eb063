// Stand-in for ZXingLite 1.x com.king.zxing.OnCaptureCallback (not served).
package com.king.zxing;

public interface OnCaptureCallback {
    /** Return true if the result is handled here; false lets CaptureHelper return it and finish. */
    boolean onResultCallback(String result);
}
