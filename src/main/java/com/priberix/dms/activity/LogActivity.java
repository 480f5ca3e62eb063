/*
 * Lists the files in the log directory, lets the user pick one in a single-choice dialog, and
 * uploads the chosen file with device and login details; an options menu item deletes the log
 * files. logFiles and logFileNames are filled in the same order, so selectedIndex indexes both,
 * and -1 means nothing is chosen. loadLogFiles rebuilds both lists and resets the selection, so it
 * runs at startup and again after a clear. The dialog listeners and the upload callback receive
 * this activity and work on the same fields.
 */
package com.priberix.dms.activity;

import android.content.Context;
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
import com.priberix.dms.common.log.LogPaths;
import com.priberix.dms.net.ApiRequest;
import com.priberix.dms.net.ApiRequests;
import com.priberix.dms.net.RequestParams;
import com.priberix.dms.net.RequestSender;
import com.priberix.dms.util.ClickUtils;
import com.priberix.dms.util.ViewUtils;
import com.priberix.dms.model.DMSResponse;
import com.priberix.dms.model.param.LogUploadParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志管理界面
 */
public class LogActivity extends BaseActivity {

    private LinearLayout logLayout;
    TextView fileNameText;
    private TextView uploadText;

    /**
     * Display names, kept in the same order as logFiles so a dialog position maps straight to the
     * file to upload.
     */
    List<String> logFileNames = new ArrayList<>();
    File[] logFiles;
    /**
     * 当前选中的日志文件，默认"-1"
     */
    int selectedIndex = -1;

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, LogActivity.class));
    }

    @Override
    protected View createContentView() {
        return View.inflate(context, R.layout.activity_log, null);
    }

    @Override
    protected void onLayoutLoaded(int layoutID) {
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle("日志管理");
    }

    @Override
    protected void initData() {
        loadLogFiles();
    }

    @Override
    protected void initView() {
        initStateLayout(1, R.id.lin_log);
        logLayout = (LinearLayout) findViewById(R.id.ll_log);
        fileNameText = (TextView) findViewById(R.id.tv_filename);
        uploadText = (TextView) findViewById(R.id.tv_upload);
    }

    /**
     * 读取日志文件目录中的所有文件名
     */
    final void loadLogFiles() {
        // The null check lets this run before initView has looked up the text view; otherwise the
        // label goes back to its prompt because the selection is cleared.
        if (fileNameText != null) {
            fileNameText.setText("点击选择");
        }
        selectedIndex = -1;
        logFileNames.clear();

        logFiles = new File(LogPaths.LOG_DIR).listFiles();
        if (logFiles.length > 0) {
            for (File logFile : logFiles) {
                // Keeps only the part after the last slash, e.g. "logs/a.txt" becomes "a.txt".
                String fileName = logFile.getPath().substring(logFile.getPath().lastIndexOf(
                        "/") + 1, logFile.getPath().length());
                logFileNames.add(fileName);
            }
        }
    }

    @Override
    protected void initListener() {
        logLayout.setOnClickListener(this);
        uploadText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_log:
                ClickUtils.avoidDuplicateSubmit(view);
                // An empty directory shows a toast instead of an empty chooser.
                if (logFileNames == null || logFileNames.size() <= 0) {
                    showToastSafe("暂无日志文件", Toast.LENGTH_SHORT);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    String[] items =
                                    logFileNames.toArray(new String[logFileNames.size()]);
                    // Passing selectedIndex pre-checks the earlier choice; -1 opens the list with
                    // nothing checked.
                    builder.setSingleChoiceItems(items, selectedIndex, new LogFileChoiceListener(this));
                    builder.setPositiveButton("确定", new LogConfirmListener(this));
                    builder.setNegativeButton("取消", new LogCancelListener(this));
                    builder.show();
                }
                break;
            case R.id.tv_upload:
                ClickUtils.avoidDuplicateSubmit(view);
                // Upload needs a chosen index, because both the MD5 and the attached body come
                // from logFiles[selectedIndex].
                if (selectedIndex == -1) {
                    showToastSafe("请选择日志文件", Toast.LENGTH_SHORT);
                    return;
                }
                showDialog("正在上传日志...");
                // Upload metadata: the logged-in user's id, the file's MD5, user agent, device id,
                // the constant 1, app version code and name, and the current time in milliseconds.
                RequestParams requestParams =
                        ApiRequests.setParams(new LogUploadParam(((DMSApp) DMSApp.getContext()).getLoginUser().getLoginId(),
                                ViewUtils.getFileMD5(logFiles[selectedIndex]), ViewUtils.getUserAgent(), ViewUtils.getDeviceId(context),
                                1, ViewUtils.getAppVersionCode(context), ViewUtils.getAppVersion(context), System.currentTimeMillis()));
                // The file itself goes in the "logFile" body parameter next to the serialized
                // metadata.
                requestParams.addBodyParameter("logFile", logFiles[selectedIndex]);
                // The reply is parsed as DMSResponse and handed to LogUploadCallback, which
                // receives this activity.
                RequestSender.getInstance().send(new ApiRequest(context,
                        ApiRequests.URL, DMSResponse.class, requestParams,
                        new LogUploadCallback(this)));
                break;
        }
    }

    /**
     * 创建清除日志菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_clear_log, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m_clear_log:
                // Clearing runs only when isFastClick with a 2000 ms window returns false, so
                // rapid repeat taps are ignored.
                if (!ClickUtils.isFastClick(2000L)) {
                    File[] files = null;
                    files = new File(LogPaths.LOG_DIR).listFiles();
                    if (files.length > 0) {
                        for (File file : files) {
                            // Only regular files are deleted; subdirectories are left in place.
                            if (file.isFile()) {
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }
                    // Reloading empties the name list and resets the selection, so the chooser and
                    // upload reflect the cleared directory.
                    loadLogFiles();
                    showToastSafe("日志文件删除成功", Toast.LENGTH_SHORT);
                }
                break;
        }

        // The superclass result is returned even after handling the clear item.
        return super.onOptionsItemSelected(item);
    }

}
