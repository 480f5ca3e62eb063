/*
 * Lists the files in the log directory, lets the user pick one in a single-choice dialog, and
 * uploads the chosen file with user, device and app details, deleting it after a successful
 * upload. initToolbar scans Constants.LOG_PATH into logFiles and logFileNames in the same order
 * and resets selectedLogIndex to -1. It runs from registerObservers, again after a successful
 * upload, and again after the menu's clear action. The clear action deletes the regular files in
 * the directory. Because the selection is reset on every scan, an index chosen in the dialog
 * always points into the array from the latest scan.
 */
package com.priberix.dms.activity.me;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.dms.R;
import com.priberix.dms.common.BaseActivity;
import com.priberix.dms.common.DMSApp;
import com.priberix.dms.common.util.Constants;
import com.priberix.dms.net.api.ApiEndpoints;
import com.priberix.dms.net.api.ApiRequestFactory;
import com.priberix.dms.net.callback.ResultCallback;
import com.priberix.dms.net.request.ApiRequest;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.util.AppUtils;
import com.priberix.dms.util.ClickUtils;
import com.priberix.dms.model.DMSResponse;
import com.priberix.dms.model.param.LogUploadParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogActivity extends BaseActivity {

    // 日志名称
    private List<String> logFileNames = new ArrayList<>();
    private File[] logFiles;

    private TextView fileNameText;
    private TextView uploadText;

    // 日志选项
    private int selectedLogIndex = -1;
    private LinearLayout logLayout;

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, LogActivity.class));
    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.activity_log, null);
    }

    @Override
    protected void loadData(int userVisibleHint) {
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle("日志管理");
    }

    /**
     * Runs the first scan of the log directory. The label reset inside initToolbar is skipped
     * while fileNameText is still null.
     */
    @Override
    protected void registerObservers() {
        initToolbar();
    }

    /**
     * Rebuilds the file list from Constants.LOG_PATH and clears any choice. If listFiles returns
     * null or an empty array, logFileNames stays empty, so the picker shows the no-logs toast
     * instead of a dialog.
     */
    private void initToolbar() {
        if (fileNameText != null) {
            fileNameText.setText("点击选择");
        }
        selectedLogIndex = -1;
        logFileNames.clear();
        File parent = new File(Constants.LOG_PATH);
        logFiles = parent.listFiles();
        if (logFiles != null && logFiles.length > 0) {
            for (File temp : logFiles) {
                // Keeps the text after the last slash, so /x/logs/app.log gives app.log. A path
                // with no slash stays whole, because lastIndexOf gives -1 and substring then
                // starts at 0.
                String fileName = temp.getPath().substring(temp.getPath().lastIndexOf("/") + 1, temp.getPath().length());
                logFileNames.add(fileName);
            }
        }
    }

    @Override
    protected void initViews() {
        setupSlashLayout(1, R.id.lin_log);

        logLayout = (LinearLayout) findViewById(R.id.ll_log);
        fileNameText = (TextView) findViewById(R.id.tv_filename);
        uploadText = (TextView) findViewById(R.id.tv_upload);
    }

    @Override
    protected void initData() {
        logLayout.setOnClickListener(this);
        uploadText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_log:
                ClickUtils.avoidDuplicateSubmit(v);
                if (logFileNames != null && logFileNames.size() > 0) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // A one-element array lets the anonymous listeners update the pending choice.
                    // It starts at the current selection and is copied to selectedLogIndex only on
                    // the confirm button, so cancelling keeps the old choice.
                    final int[] checkedIndex = {selectedLogIndex};
                    builder.setSingleChoiceItems(logFileNames.toArray(new String[logFileNames.size()]), selectedLogIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkedIndex[0] = which;
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // -1 here means the dialog opened with nothing chosen and the user
                            // tapped no item.
                            if (checkedIndex[0] == -1) {
                                showToastSafe("请选择日期", Toast.LENGTH_SHORT);
                                return;
                            } else {
                                selectedLogIndex = checkedIndex[0];
                                fileNameText.setText(logFileNames.get(selectedLogIndex));
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    showToastSafe("暂无日志文件", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.tv_upload:
                ClickUtils.avoidDuplicateSubmit(v);
                // The index refers to logFiles from the same scan that filled the dialog.
                if (selectedLogIndex != -1) {
                    showDialog("正在上传日志...");
                    // Upload metadata: the current user's login id, the MD5 of the chosen file,
                    // the user agent, the device id, the constant 1, the app version code and
                    // name, and the current time in milliseconds.
                    LogUploadParam param = new LogUploadParam(((DMSApp) DMSApp.getContext()).getLoginInfo().getLoginId(),
                            AppUtils.getFileMD5(logFiles[selectedLogIndex]),
                            AppUtils.getUserAgent(),
                            AppUtils.getDeviceId(activity),
                            1,
                            AppUtils.getAppVersionCode(activity),
                            AppUtils.getAppVersion(activity),
                            System.currentTimeMillis()
                    );
                    ApiRequestFactory.RequestParams param1 = ApiEndpoints.uploadLog.setParams(param);
                    // The file itself is sent as the logFile body part, alongside the parameters
                    // set from param.
                    param1.addBodyParameter("logFile", logFiles[selectedLogIndex]);
                    RequestManager.getInstance().send(new ApiRequest(activity, ApiEndpoints.uploadLog.url, DMSResponse.class, param1, new ResultCallback() {
                        @Override
                        public void onResult(Object response) {
                            dismissDialog();
                            showToastSafe("上传日志成功", Toast.LENGTH_SHORT);
                            // After success the uploaded file is deleted and the directory
                            // rescanned. The rescan clears the selection and the label, so the
                            // next upload needs a fresh choice.
                            logFiles[selectedLogIndex].delete();
                            initToolbar();
                        }

                        @Override
                        public void onResultError(String msg, String code) {
                            dismissDialog();
                            // On failure the file and the selection stay as they were, so the user
                            // can retry at once.
                            showToastSafe(msg + "(" + code + ")", Toast.LENGTH_SHORT);
                        }
                    }));
                } else {
                    showToastSafe("请选择日志文件", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    //=========== menus ===============
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_clear_log, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The clear runs only when isFastClick(2000) reports false, so rapid repeated taps do not
        // repeat it.
        if (item.getItemId() == R.id.m_clear_log && !ClickUtils.isFastClick(2000)){
            File[] files = new File(Constants.LOG_PATH).listFiles();
            if(files != null && files.length > 0){
                for(File file : files){
                    // Only regular files are deleted; subdirectories remain and still appear in
                    // the next scan.
                    if(file.isFile() && file.exists()){
                        file.delete();
                    }
                }
            }
            // Rescans so the picker no longer offers the deleted files. The toast is shown without
            // checking the result of each delete.
            initToolbar();
            showToastSafe("日志文件删除成功", Toast.LENGTH_SHORT);
        }
        return super.onOptionsItemSelected(item);
    }
}
