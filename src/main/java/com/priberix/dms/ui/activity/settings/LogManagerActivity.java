/*
 * Lets the user pick one file from the log directory and upload it. loadLogFiles fills logFiles
 * and logFileNames in the same order, so selectedIndex indexes both, and -1 means nothing is
 * chosen. The row tap opens a single-choice dialog that sets selectedIndex, and the upload tap
 * copies the chosen file to the temp directory on a pool thread and posts it as multipart. A
 * successful upload deletes the source and reloads the list. The menu action deletes every file in
 * the log directory, and onDestroy cancels an upload task that is still pending.
 */
package com.priberix.dms.ui.activity.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.priberix.dms.R;
import com.priberix.dms.d.api.CommonApi;
import com.priberix.dms.d.network.request.RequestFactory;
import com.priberix.dms.net.SchedulerUtils;
import com.priberix.dms.net.log.ApiSubscriber;
import com.priberix.dms.log.LogPaths;
import com.priberix.dms.util.ClickUtil;
import com.priberix.dms.util.FileUtils;
import com.priberix.dms.util.ToastUtils;
import com.priberix.dms.model.BaseData;
import com.priberix.dms.ui.activity.helper.ThreadPoolManager;
import com.priberix.dms.ui.base.BaseActivity;
import com.priberix.http.HttpManager;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

public class LogManagerActivity extends BaseActivity {
    private LinearLayout logLayout;
    private TextView fileNameView;
    private TextView uploadView;

    /**
     * Kept in step with logFileNames; entry i of each refers to the same file.
     */
    private File[] logFiles;
    private List<String> logFileNames = new ArrayList<>();

    /**
     * 当前选中的日志文件index
     */
    private int selectedIndex = -1;

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, LogManagerActivity.class));
    }

    @Override
    protected View createBodyView() {
        return View.inflate(activity, R.layout.activity_log, null);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(getString(R.string.hint_log_manager));
    }

    @Override
    protected void initView() {
        loadLogFiles();
    }

    private void loadLogFiles() {
        // The null check lets this run before initContent has looked up the view.
        if (fileNameView != null) {
            fileNameView.setText(getString(R.string.hint_click_select));
        }

        // Indices into the previous listing are meaningless after a reload, so the selection is
        // dropped.
        selectedIndex = -1;
        logFileNames.clear();
        // listFiles returns null when the directory is missing or unreadable; the filter keeps
        // regular files only, so subdirectories are never offered.
        logFiles = new File(LogPaths.logDir).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile();
            }
        });
        if (logFiles != null && logFiles.length > 0) {
            for (File file : logFiles) {
                // Keeps the text after the last "/": ".../logs/app.log" becomes "app.log", and a
                // path with no "/" gives lastIndexOf -1 and so the whole path.
                String fileName = file.getPath().substring(file.getPath().lastIndexOf("/") + 1);
                logFileNames.add(fileName);
            }
        }
    }

    @Override
    protected void initContent() {
        logLayout = findViewById(R.id.ll_log);
        fileNameView = findViewById(R.id.tv_filename);
        uploadView = findViewById(R.id.tv_upload);
    }

    @Override
    protected void initListener() {
        logLayout.setOnClickListener(this);
        uploadView.setOnClickListener(this);
    }

    @Override
    protected void onRetry(int type) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_clear_log, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.m_clear_log) {
            // When ClickUtil reports a repeat tap within the 2000 ms window, nothing is deleted.
            if (ClickUtil.isFastClick(2000L)) {
                return super.onOptionsItemSelected(item);
            }
            // Unlike loadLogFiles this lists without a filter, so the isFile check below is what
            // keeps directories from being deleted.
            File[] files = new File(LogPaths.logDir).listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isFile() && file.exists()) {
                        file.delete();
                    }
                }
            }
            // Reloading empties both lists and resets the selection, so a name chosen before the
            // clear can no longer be uploaded.
            LogManagerActivity.this.loadLogFiles();
            showToastSafe(R.string.hint_log_delete_success, Toast.LENGTH_SHORT);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_log:
                ClickUtil.avoidDuplicateSubmit(view);
                // An empty list means loadLogFiles found no files, so a toast is shown instead of
                // an empty dialog.
                if (logFileNames == null || logFileNames.size() <= 0) {
                    showToastSafe(R.string.hint_no_log_file, Toast.LENGTH_SHORT);
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The current selectedIndex pre-checks an item (-1 checks none), and each tap
                // writes selectedIndex at once, before OK is pressed.
                builder.setSingleChoiceItems(logFileNames.toArray(new String[logFileNames.size()]), selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndex = which;
                    }
                });

                builder.setPositiveButton(R.string.common_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (selectedIndex == -1) {
                            showToastSafe(R.string.hint_select_date, Toast.LENGTH_SHORT);
                            return;
                        }
                        // The chosen name is shown only after OK; the index itself was already
                        // stored by the item tap.
                        fileNameView.setText(logFileNames.get(selectedIndex));
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancel puts selectedIndex back to -1, so the upload tap refuses until a
                        // file is picked again.
                        selectedIndex = -1;
                    }
                });

                builder.show();
                break;
            case R.id.tv_upload:
                ClickUtil.avoidDuplicateSubmit(view);
                if (selectedIndex == -1) {
                    showToastSafe(R.string.hint_select_log_file, Toast.LENGTH_SHORT);
                    return;
                }
                // 在线程池中执行上传
                showScreenDialog(getString(R.string.hint_uploading_log));
                // The File is read here on the UI thread, so a later reload or change of
                // selectedIndex does not change which file this task uploads.
                File file = logFiles[selectedIndex];
                // The Future is kept so that onDestroy can cancel the task.
                uploadTask = ThreadPoolManager.addTaskToCachedTp(() -> {
                    uploadLogFile(file);
                });
                break;
            default:
                break;
        }
    }

    Future uploadTask;

    private void uploadLogFile(File srcFile) {
        // The request body reads the copy in LogPaths.tempDir, not the log file itself.
        File tempFile = new File(LogPaths.tempDir, srcFile.getName());
        try {
            FileUtils.copyFile(srcFile, tempFile);
            RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), tempFile);

            // The multipart field is named "filename", and the part carries the temp file's name,
            // which equals the source name.
            MultipartBody.Part body = MultipartBody.Part.createFormData("filename", tempFile.getName(), requestFile);

            Type type = new TypeToken<BaseData<Object>>() {
            }.getType();
            addDisposable(HttpManager.createService(CommonApi.class).uploadAppLog(RequestFactory.fileUploadUrl, body)
                    .compose(SchedulerUtils.switchSchedulers())
                    .subscribeWith(new ApiSubscriber<BaseData<Object>>(type) {
                        @Override
                        public void onANext(BaseData<Object> t) {
                            super.onANext(t);
                            showToastSafe(R.string.hint_upload_log_success, Toast.LENGTH_SHORT);
                            // The source log is deleted only on success, then the list is rebuilt
                            // without it.
                            srcFile.delete();

                            // 上传成功后,重新加载日志文件
                            loadLogFiles();
                        }

                        @Override
                        public void onAError(@NotNull String message, @NotNull String code) {
                            super.onAError(message, code);
                            ToastUtils.showErrorShortToast(message);
                        }

                        @Override
                        public void onAComplete() {
                            super.onAComplete();
                            // The loading dialog and the temp copy are both cleaned up on
                            // completion.
                            dismissLoadingDialog();
                            tempFile.delete();
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // 取消上传任务
            if (uploadTask != null && !uploadTask.isCancelled()) {
                uploadTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
