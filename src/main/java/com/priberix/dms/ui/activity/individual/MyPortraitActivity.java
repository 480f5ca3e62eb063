/*
 * Lets the user view and replace their portrait. initView builds a Uri for a fixed cache file,
 * portrait.png. The menu offers the camera (request 0, started only when CameraPermissionHelper
 * allows it) or a gallery pick (request 1). onActivityResult passes the chosen or captured image
 * to CommonUtils.startPhotoZoom with request 2; when that returns, processPhoto reads the cache
 * file. processPhoto decodes the file, compresses it on a pooled thread, and then sends the file
 * through uploadHandler, which uploads it with CommonUtils.uploadPhoto and shows the kept bitmap
 * if the upload succeeds.
 */
package com.priberix.dms.ui.activity.individual;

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
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.priberix.dms.DMSApp;
import com.priberix.dms.R;
import com.priberix.dms.log.Logger;
import com.priberix.dms.util.CameraPermissionHelper;
import com.priberix.dms.util.CommonUtils;
import com.priberix.dms.util.PhotoUtils;
import com.priberix.dms.util.UriUtils;
import com.priberix.dms.ui.activity.helper.ThreadPoolManager;
import com.priberix.dms.ui.base.BaseActivity;

import java.io.File;
import java.io.IOException;

public class MyPortraitActivity extends BaseActivity {
    private ImageView portraitView;
    private TextView nameView;
    private TextView idView;

    /**
     * The array order must match the dialog switch: index 0 takes a photo, index 1 picks from the
     * album.
     */
    private String[] options = {DMSApp.getContext().getString(R.string.hint_take_photo), DMSApp.getContext().getString(R.string.hint_select_from_album)};
    /**
     * Set in initView; given to the camera as EXTRA_OUTPUT and also used as the crop source for
     * camera shots.
     */
    private Uri photoUri;
    /**
     * Written on the worker thread only after compression succeeds, and read in the upload success
     * callback.
     */
    private Bitmap bitmap;

    /**
     * 图片压缩完成后上传头像
     */
    private Handler uploadHandler = new Handler() {
        // This Handler takes no Looper, so it uses the Looper of the thread that creates the
        // activity, and handleMessage runs on the main thread.
        @Override
        public void handleMessage(Message msg) {
            // Closes the compression dialog before the upload dialog opens.
            dismissLoadingDialog();
            // This is the compressed file that compressAndUpload put in the message.
            File file = (File) msg.obj;
            showScreenDialog(getString(R.string.hint_uploading_photo));
            PortraitUploadListener portraitCallback = new PortraitUploadListener() {
                @Override
                public void onFinishUpload() {
                    // On success, shows the bitmap kept by compressAndUpload instead of reloading
                    // the image from the server.
                    dismissLoadingDialog();
                    showToastSafe(R.string.hint_photo_uploading_success, Toast.LENGTH_SHORT);
                    // 添加更新图片
                    portraitView.setImageBitmap(bitmap);
                }

                @Override
                public void onErrorUpload(String errorCode, String errorMsg) {
                    // Ignores errorCode and errorMsg and shows a generic failure text.
                    dismissLoadingDialog();
                    showErrorToastSafe(getString(R.string.hint_photo_upload_fail));
                }
            };
            CommonUtils.uploadPhoto(activity, file, portraitCallback);
        }
    };

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, MyPortraitActivity.class));
    }

    @Override
    protected View createBodyView() {
        return View.inflate(activity, R.layout.activity_my_portrait, null);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(getString(R.string.hint_my_no));
    }

    @Override
    protected void initView() {
        // The camera writes to this same cache file through the Uri, and processPhoto later reads
        // it back.
        File file = getPortraitFile();
        photoUri = UriUtils.getMyUri(file);
    }


    @Override
    protected void initContent() {
        portraitView = findViewById(R.id.iv_portrait_large);
        nameView = findViewById(R.id.tv_portrait_name);
        idView = findViewById(R.id.tv_portrait_id);

        nameView.setText(app.getUserInfo().getNickName());
        // Shows the number label followed by the badge number.
        idView.setText(getString(R.string.hint_number) + app.getUserInfo().getBadgeNo());

        // An empty icon URL keeps the layout's image; if not empty, Glide loads into the same
        // view, looked up again by its id.
        if (!TextUtils.isEmpty(app.getUserInfo().getIconImage())) {
            ImageView imageView = findViewById(R.id.iv_portrait_large);
            Glide.with(this).load(app.getUserInfo().getIconImage()).apply(new RequestOptions().placeholder(R.drawable.default_portrait).error(R.drawable.default_portrait)).into(imageView);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onRetry(int requestType) {

    }

    private File getPortraitFile() {
        // The path is the PhotoUtils cache directory plus portrait.png, so every capture or crop
        // reuses one file.
        File myFile = new File(PhotoUtils.getCachePath() + File.separator + "portrait.png");
        return myFile;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_portrait, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only this item opens the chooser; every item still goes on to the superclass handler.
        if (item.getItemId() == R.id.m_portrait) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // Camera capture writes to photoUri; if the permission check fails,
                        // nothing starts and nothing is shown.
                        case 0:
                            // 调用相机拍照，保存
                            startActivityIfOpen(MyPortraitActivity.this, new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri), 0);
                            break;
                        case 1:
                            // Album pick returns a content Uri in the result Intent under request
                            // code 1.
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "image/*");
                            startActivityForResult(intent, 1);
                            // 从相册选择
                            break;
                        default:
                            break;
                    }
                }
            });

            builder.show();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the activity for a result only when the camera check passes; otherwise it does
     * nothing.
     */
    private static void startActivityIfOpen(BaseActivity context, Intent intent, int requestCode) {
        if (CameraPermissionHelper.checkIsOpen(context)) {
            context.startActivityForResult(intent, requestCode);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e("MyPortraitActivity", "onActivityResult requestCode == " + requestCode + " resultCode == " + resultCode + " data == " + data);
        // Cancelled or failed results fall through untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 如果是直接从相册获取
                case 1:
                    // The picked image's Uri goes to cropping with request code 2.
                    Uri uri = data.getData();
                    Logger.e("MyPortraitActivity", uri + "");
                    CommonUtils.startPhotoZoom(uri, 2, activity);
                    break;
                // 如果是调用相机拍照时
                case 0:
                    // 用手机型号作为判断依据
                    if (CommonUtils.getUserAgent().contains("OnePlus")) {
                        // Devices whose user agent contains the marker skip cropping and compress
                        // the captured file directly; all others crop photoUri with request code
                        // 2.
                        processPhoto();
                        break;
                    } else
                        CommonUtils.startPhotoZoom(photoUri, 2, activity);
                    break;
                // 取得裁剪后的图片
                case 2:
                    Logger.e("MyPortraitActivity", "REQUEST_CROP_PICTURE");
                    // Logs the crop result Intent's extras, guarding against a null Intent.
                    Logger.e("MyPortraitActivity", "extras =  " + (data != null ? data.getExtras() : null));
                    // Reads the cache file, not the result Intent.
                    processPhoto();
                    break;
            }
        }
    }

    /**
     * 任务内容为压缩图片和显示等待对话框
     */
    private void processPhoto() {
        File file = getPortraitFile();
        // Decodes the file on the main thread before the background task starts.
        final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // Shown before the task is queued, so the dialog covers the whole compression.
        showScreenDialog(getString(R.string.hint_compress_photo));

        // Compression runs on the cached thread pool to keep the main thread free.
        ThreadPoolManager.addTaskToCachedTp(() -> {
            compressAndUpload(bitmap, file);

        });

    }

    /**
     * 压缩图片后通知主线程上传
     */
    private void compressAndUpload(final Bitmap bitmap, File file) {
        try {
            // PhotoUtils.compressPhoto writes the bitmap into the file, which handleMessage then
            // uploads.
            PhotoUtils.compressPhoto(bitmap, file);
            // The bitmap is stored only after compression succeeds. On IOException no message is
            // sent, so no upload starts: the dialog is closed and the failure shown.
            this.bitmap = bitmap;
            Message message = uploadHandler.obtainMessage();
            message.obj = file;
            // handleMessage does not check what, so the 0 is not used to route the message.
            message.what = 0;
            uploadHandler.sendMessage(message);
        } catch (IOException e) {
            e.printStackTrace();
            // Switches to the main thread before touching the dialog and the toast.
            runOnUiThread(() -> {
                dismissLoadingDialog();
                showErrorToastSafe(getString(R.string.hint_photo_upload_fail));
            });
        }
    }

    /**
     * Upload callbacks used by handleMessage: one for success, one for failure with code and
     * message.
     */
    public interface PortraitUploadListener {
        void onFinishUpload();

        void onErrorUpload(String errorCode, String errorMsg);
    }
}
