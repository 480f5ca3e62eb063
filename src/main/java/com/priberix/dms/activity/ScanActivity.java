/*
 * Hosts a camera scanner screen that hands the first non-empty decoded text back to the caller as
 * the "result" extra with RESULT_OK. Scanning runs only while the screen is in the foreground.
 * onResume calls switchIn, which sets switchedIn and starts spotting, and onPause calls switchOut,
 * which clears the flag, drops any pending restart and stops the camera. The decode callbacks
 * check switchedIn, so results arriving after a pause are ignored. The handler created in
 * registerObservers is shared by handleResult, which posts the restart, and switchOut, which
 * removes it.
 */
package com.priberix.dms.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.priberix.dms.R;
import com.priberix.dms.common.BaseActivity;
import com.priberix.dms.common.log.Logger;
import com.priberix.dms.widget.scan.QRCodeView;
import com.priberix.dms.widget.scan.ZBarView;

public class ScanActivity extends BaseActivity implements QRCodeView.ScanResultHandler {

    ZBarView zbarView;
    private boolean switchedIn;
    private Handler handler;

    /**
     * Re-arms spotting on the scanner view; it is posted after a successful decode and removed in
     * switchOut, so it cannot restart spotting after the screen has been paused.
     */
    private Runnable startSpotRunnable = new Runnable() {
        @Override
        public void run() {
            zbarView.startSpot();
        }
    };

    /**
     * The caller must read the "result" string extra in onActivityResult for the same requestCode.
     */
    public static void startAction(AppCompatActivity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ScanActivity.class), requestCode);
    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.scan_view, null);
    }

    @Override
    protected void loadData(int loadType) {
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle("\u626b\u7801");
    }

    @Override
    protected void registerObservers() {
        // The handler posts to the looper of the thread that runs this hook; switchOut null-checks
        // it in case a pause comes before it exists.
        handler = new Handler();
    }

    @Override
    protected void initViews() {
        zbarView = (ZBarView) findViewById(R.id.scan_zbarview);
        zbarView.setResultHandler(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void handleCameraError() {
        Logger.e(ScanActivity.class.getSimpleName(), "\u6253\u5f00\u76f8\u673a\u51fa\u9519");
    }

    @Override
    public void handleResult(String result) {
        // Drops decodes delivered after switchOut has stopped the camera.
        if (!switchedIn) {
            return;
        }
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Schedules a re-spot 1.5 s later; because finish follows at once, the pause that finish
        // triggers runs switchOut, which cancels it again.
        handler.postDelayed(startSpotRunnable, 1500);
        //震动通知
        Vibrator vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 200 ms to signal a successful scan.
        vibrator.vibrate(200);
        Intent data = new Intent();
        data.putExtra("result", result);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void handleResultError() {
        if (!switchedIn) {
            return;
        }
        // A failed decode restarts spotting at once, with no 1.5 s delay, but only while the
        // screen is in the foreground.
        zbarView.startSpotImmediately();
    }

    public boolean isSwithIn() {
        return switchedIn;
    }

    @Override
    public void onPause() {
        super.onPause();
        switchOut();
    }

    @Override
    public void onResume() {
        super.onResume();
        switchIn();
    }

    public void switchIn() {
        Logger.d(ScanActivity.class.getSimpleName(), "switchIn mZbarView start");
        switchedIn = true;
        // zbarView is bound in initViews; the null check keeps switchIn from failing if it runs
        // before that.
        if (zbarView != null) {
            zbarView.showScanRect();
            zbarView.startSpot();
        }
    }

    public void switchOut() {
        Logger.d(ScanActivity.class.getSimpleName(), "switchOut mZbarView stop;");
        switchedIn = false;
        if (handler != null) {
            handler.removeCallbacks(startSpotRunnable);
        }
        if (zbarView != null) {
            zbarView.stopCamera();
        }
    }

}
