/*
 * Shows the user's badge (nickname, employee number, portrait) and lets the user replace the
 * portrait through a menu item that offers camera capture or a gallery pick. Both choices come
 * back to onActivityResult, which passes the image URI to AppUtils.startPhotoZoom with request
 * code 2. The result of that request triggers compressPortrait, which decodes the cache file
 * portrait.png, compresses it on a worker thread, and posts the file to uploadHandler.
 * uploadHandler uploads the file through AppUtils.uploadPhoto and shows the new bitmap on success.
 * Request codes 0, 1 and 2 tie the chooser dialog, onActivityResult and the crop step together.
 */
package com.priberix.dms.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.dms.R;
import com.priberix.dms.common.BaseActivity;
import com.priberix.dms.common.log.Logger;
import com.priberix.dms.utils.AppUtils;
import com.priberix.dms.utils.ImageCompressor;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.IOException;

public class MyPortraitActivity extends BaseActivity {

    private ImageView portraitView;
    private TextView nameView;
    private TextView idView;

    /**
     * This is the URI of the portrait cache file, set in initData; it is passed to the camera as
     * the output target, so a capture lands in portrait.png.
     */
    private Uri photoUri;
    /**
     * The worker thread writes this before sending the upload message; the upload success callback
     * reads it on the main thread.
     */
    private Bitmap compressedBitmap;

    /**
     * This returns the same path on every call, so the camera output, the compression input and
     * the uploaded file are all one file.
     */
    private File getPortraitFile() {
        return new File(activity.getExternalCacheDir().getPath() + File.separator + "portrait.png");
    }

    private void compressPortrait() {
        final File fileImage = getPortraitFile();
        // Decoding happens on the calling thread before the worker starts; only the compression
        // runs in the background.
        final Bitmap bitmap = BitmapFactory.decodeFile(fileImage.getAbsolutePath());
        showDialog("正在压缩图片");

        new Thread() {
            @Override
            public void run() {
                try {
                    // An IOException here skips the message entirely, so the upload never starts
                    // and the error toast appears instead.
                    ImageCompressor.compressPhoto(bitmap, fileImage);
                    compressedBitmap = bitmap;
                    // uploadHandler is bound to the main thread, so handleMessage and the upload
                    // it starts run there; 0 is the only what value sent.
                    Message msg = uploadHandler.obtainMessage();
                    msg.obj = fileImage;
                    msg.what = 0;
                    uploadHandler.sendMessage(msg);
                } catch (final IOException e) {
                    e.printStackTrace();
                    // The catch block runs on the worker thread, so dismissing the dialog and
                    // showing the toast are posted back to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            showToastSafe("头像上传失败（" + e.getLocalizedMessage() + ")", Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        }.start();
    }

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, MyPortraitActivity.class));
    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.activity_my_portrait, null);
    }

    @Override
    protected void initData() {
        // photoUri is set here, before any menu action can pass it to the camera.
        photoUri = Uri.fromFile(getPortraitFile());
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle("我的工牌");
    }

    @Override
    protected void initViews() {
        portraitView = (ImageView) findViewById(R.id.iv_portrait_large);
        nameView = (TextView) findViewById(R.id.tv_portrait_name);
        idView = (TextView) findViewById(R.id.tv_portrait_id);

        // Name and employee number are read from the app user once at setup and are not refreshed
        // after an upload.
        nameView.setText(app.getUser().getNickname());
        idView.setText("编号：" + app.getUser().getEmpno());

        // The remote portrait loads only when the user has a non-empty icon URL; otherwise the
        // layout's own image remains.
        if (!TextUtils.isEmpty(app.getUser().getIconImage())) {
            BitmapUtils bitmapUtils = new BitmapUtils(MyPortraitActivity.this);
            bitmapUtils.configDefaultLoadingImage(R.drawable.default_portrait);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_portrait);
            bitmapUtils.display((ImageView) findViewById(R.id.iv_portrait_large), app.getUser().getIconImage());
        }

    }

    @Override
    protected void bindListeners() {

    }

    @Override
    protected void loadData(int pageNo) {

    }

    /**
     * This field is initialised while the activity is constructed on the main thread, so the
     * no-argument Handler binds to the main looper.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The compression dialog is closed before the upload dialog opens, so only one
            // progress dialog is visible at a time.
            dismissDialog();
            File file = (File) msg.obj;

            showDialog("正在上传头像");
            AppUtils.uploadPhoto(activity, file, new UploadCallback() {
                @Override
                public void onFinishUpload() {
                    dismissDialog();
                    showToastSafe("头像上传成功", Toast.LENGTH_SHORT);
                    // On success this shows the bitmap decoded before compression, kept in
                    // compressedBitmap.
                    portraitView.setImageBitmap(compressedBitmap);
                }

                @Override
                public void onErrorUpload(String exceptionMsg, String errorMsg) {
                    dismissDialog();
                    showToastSafe("头像上传失败（" + exceptionMsg + ")", Toast.LENGTH_SHORT);
                }
            });
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e("MyPortraitActivity", "onActivityResult requestCode == " + requestCode + " resultCode == " + resultCode + " data == " + data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            switch (requestCode) {
                case 0:
                    // When the user agent contains a particular device string, a camera result
                    // skips the crop step and the captured file is compressed directly.
                    if (AppUtils.getUserAgent().contains("OnePlus")) {
                        compressPortrait();
                        return;
                    }
                    // The camera wrote to photoUri, so that URI is the one sent to cropping.
                    uri = photoUri;
                    break;
                case 1:
                    // A gallery pick returns the chosen image's URI in the result intent.
                    uri = data.getData();
                    Logger.e("MyPortraitActivity", "" + uri);
                    break;
                case 2:
                    Logger.e("MyPortraitActivity", "REQUEST_CROP_PICTURE");
                    Logger.e("MyPortraitActivity", "extras =  " + (data != null ? data.getExtras() : null));
                    // A crop result goes straight to compression, which reads portrait.png; the
                    // extras are only logged.
                    compressPortrait();
                    return;
                // Unknown request codes return before the crop call.
                default:
                    return;
            }
            // This is reached only from cases 0 and 1; it passes request code 2, so its result
            // comes back to case 2 above.
            AppUtils.startPhotoZoom(uri, 2, activity);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_portrait, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The order of these items matters: index 0 and index 1 select the switch cases in the dialog
     * listener below.
     */
    private String[] dialogItems = new String[]{"拍照", "从手机相册选择"};

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.m_portrait) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(dialogItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent;
                    switch (which) {
                        case 0:
                            // Camera capture writes into photoUri and returns with request code 0.
                            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            startActivityForResult(intent, 0);
                            break;
                        case 1:
                            // A gallery pick restricted to images returns with request code 1.
                            intent = new Intent(Intent.ACTION_PICK);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, 1);
                            break;
                    }
                }
            });
            builder.show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * uploadHandler implements this callback for AppUtils.uploadPhoto; only exceptionMsg is shown
     * on error, and errorMsg is ignored.
     */
    public interface UploadCallback {
        void onFinishUpload();

        void onErrorUpload(String exceptionMsg, String errorMsg);
    }
}
