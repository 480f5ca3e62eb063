/*
 * Base for the app's screens. onCreate pushes the activity on the app's activity stack. It
 * finishes and restarts the app unless this is SplashActivity or DMSApp's statusFlag is set, or
 * when a screen outside loginFlowActivities opens while logged out. It then registers on EventBus,
 * applies the saved language, styles the status bar and fills the common layout through subclass
 * hooks in a fixed order. Subclasses share a main-thread Handler, a CompositeDisposable and one
 * LoadingDialog through helper methods. onDestroy releases all of these, removes the stack entry
 * and unregisters from EventBus.
 */
package com.priberix.dms.ui.base;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.transition.Explode;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.priberix.dms.DMSApp;
import com.priberix.dms.R;
import com.priberix.dms.log.Logger;
import com.priberix.dms.net.LoadingDialog;
import com.priberix.dms.prefs.PreferenceHelper;
import com.priberix.dms.ui.activity.login.SplashActivity;
import com.priberix.dms.util.DialogUtils;
import com.priberix.dms.util.ToastUtils;
import com.priberix.dms.wrapper.EmptyPayload;
import com.gyf.immersionbar.ImmersionBar;
import com.priberix.language.Language;
import com.priberix.language.MultiLanguageManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public DMSApp app;
    protected LoadingDialog loadingDialog;
    protected BaseActivity activity;
    protected long threadId;
    protected Toolbar toolbar;
    protected Intent intent;
    protected LinearLayout contentLayout;
    protected View bodyView;
    protected View headerView;
    /**
     * Everything added here is disposed by clear() in onDestroy.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Bound to the main looper, so post and postDelayed run on the UI thread whichever thread
     * calls them. Messages go to handleBaseMessage, which does nothing unless overridden.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleBaseMessage(msg);
        }
    };


    /**
     * 注册Rx事件的方法
     */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * 移除Rx事件的方法
     */
    public void removeDisposable(Disposable disposable) {
        disposables.remove(disposable);
    }


    /**
     * Any EmptyPayload posted to the default EventBus makes every registered activity recreate
     * itself on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(EmptyPayload event) {
        Logger.d(BaseActivity.class.getSimpleName(), "onBusEvent event" + event);
        if (event instanceof EmptyPayload) {
            recreate();
        }

    }

    protected boolean isDebug() {
        return DMSApp.localeEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (DMSApp) getApplication();
        // The push happens before the checks below, so an activity that finishes at once is still
        // pushed; onDestroy removes it again.
        app.activityStack.push(this);
        // Records the thread running onCreate; onNewIntent refreshes it.
        threadId = android.os.Process.myTid();
        activity = this;
        intent = getIntent();

        //重启app并关闭当前页面
        if (this instanceof SplashActivity || DMSApp.getInstance().statusFlag) {

            //nothing
        } else {
            // The return stops all further setup. onDestroy still runs its cleanup, and each step
            // there sits in its own try.
            DMSApp.getInstance().reStartApp();
            finish();
            return;
        }
        //未登录时只允许打开免登录页面
        Class activityClass = getClass();
        // While logged out, only classes listed in loginFlowActivities may open. The match is on the
        // exact class, so a subclass of a listed class is not covered.
        if (app.loginFlowActivities.contains(activityClass) || !app.isUnLogin()) {

            //nothing
        } else {
            DMSApp.getInstance().reStartApp();
            finish();
            return;
        }

        // Needed for onBusEvent to be called; undone in onDestroy.
        EventBus.getDefault().register(this);
        changeAppLanguage();
        // The dialog exists only from here until onDestroy sets it to null.
        // getLoadingDialog(String) dereferences it without a check.
        loadingDialog = new LoadingDialog(this, false, true);

        //状态栏
        ImmersionBar immersionBar = ImmersionBar.with(this).statusBarColor(R.color.white);
        // Below API 23 the platform cannot draw dark status-bar icons. In that case ImmersionBar
        // falls back to the 0.2 alpha so the white bar stays readable.
        if (Build.VERSION.SDK_INT < 23) {
            immersionBar.statusBarDarkFont(true, 0.2f);
        } else {
            immersionBar.statusBarDarkFont(true);
        }
        immersionBar.init();

        // If inflation fails, the error is only logged and the steps below run against whatever
        // content exists.
        try {
            setContentView(R.layout.activity_common);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BaseActivity", "onCreate: e" + e.getLocalizedMessage());
        }
        contentLayout = findViewById(R.id.ll_common);

        // initView runs before initToolbar. A subclass can assign toolbar here, and initToolbar
        // will then leave it unstyled.
        initView();
        initToolbar();

        if (toolbar != null) {
            setupToolbar(toolbar);
            setSupportActionBar(toolbar);
            // The Up arrow is handled in onOptionsItemSelected, which maps it to onBackPressed.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        headerView = createHeaderView();
        if (headerView != null) {
            // The header is added before the body, so it sits first in ll_common. It wraps its
            // content height, while the body is given MATCH_PARENT.
            contentLayout.addView(headerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        bodyView = createBodyView();
        if (bodyView != null) {
            contentLayout.addView(bodyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        initContent();

        initListener();
        initExtra();

        // initData comes last, so overrides such as the permission check in PermissionBaseActivity
        // run after all views are attached.
        initData();
    }

    /**
     * The locale build gives the screen the language saved in LanguageSettingActivity (otherwise the
     * current one), once DMSApp has built the language manager with the main process. A language
     * saved without a country (English) takes the one Language gives it, as resources are chosen by both.
     */
    public void changeAppLanguage() {
        if (!DMSApp.localeEnabled || !app.mainProcessInited) {
            return;
        }
        Locale locale = PreferenceHelper.getSelectLocale();
        // Starts as language_country, e.g. "zh_CN". For a locale with no country, such as "en",
        // the loop takes the first matching Language's clkey. If no Language matches, the key
        // stays "en_".
        String clKey = locale.getLanguage() + "_" + locale.getCountry();
        for (Language language : Language.values()) {
            if (locale.getCountry().isEmpty() && language.getLanguage().equals(locale.getLanguage())) {
                clKey = language.getClkey();
                break;
            }
        }
        MultiLanguageManager.ins().updateAppLanguage(this, clKey);
    }

    /**
     * 设置控件文字
     */
    protected void setViewText(int id, String str) {
        // Missing ids and views that are not TextViews are ignored, and a null or empty string
        // shows as "".
        View view = findViewById(id);
        if (null == view) {
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setText(TextUtils.isEmpty(str) ? "" : str);
        }
    }

    protected void initData() {
    }

    protected abstract View createBodyView();

    protected abstract void setupToolbar(Toolbar toolbar);

    protected abstract void initContent();

    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    public LoadingDialog getLoadingDialog(String tips) {
        // Sets the temporary text only; the caller still has to show the dialog.
        loadingDialog.setupTempShow(tips);
        return loadingDialog;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Looks up id_toolbar and styles it only when no toolbar was assigned earlier. The return
     * value is not used by onCreate.
     */
    private Toolbar initToolbar() {
        if (toolbar == null) {
            toolbar = findViewById(R.id.id_toolbar);
            toolbar.setBackgroundColor(getResources().getColor(R.color.white));
            toolbar.setTitle(R.string.app_name);
            toolbar.setTitleTextAppearance(this, R.style.ToobarTitle);
        }
        return toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Still falls through to super, whose result is returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    protected void initExtra() {
    }

    protected View createHeaderView() {
        return null;
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void onRetry(int state) {
    }

    @Override
    public void onClick(View v) {
    }

    protected void handleBaseMessage(Message msg) {
    }


    @Override
    protected void onNewIntent(Intent intent) {
        threadId = android.os.Process.myTid();
        super.onNewIntent(intent);
    }

    public int getDimen(int size) {
        // Converts a dimension resource id to whole pixels for the current density.
        return activity.getResources().getDimensionPixelSize(size);
    }

    public void showToastSafe(int id, int duration) {
        ToastUtils.showToast(id, duration);
    }

    public void showToastSafe(String text) {
        ToastUtils.showToast(text, Toast.LENGTH_SHORT);
    }

    public void showToastSafe(int id) {
        ToastUtils.showToast(id, Toast.LENGTH_SHORT);
    }

    public void showShortToastSafe(CharSequence text) {
        showToastSafe(text, Toast.LENGTH_SHORT);
    }

    public void showToastSafe(CharSequence text, int duration) {
        // text must be non-null, because toString() is called on it.
        ToastUtils.showToast(text.toString(), duration);
    }

    public void showErrorToastSafe(CharSequence text) {
        ToastUtils.showErrorShortToast(text.toString());
    }

    public void showErrorToastSafe(int id) {
        ToastUtils.showErrorShortToast(id);
    }

    public boolean post(Runnable r) {
        // All three delegate to the main-thread handler. removeCallbacks cancels only runnables
        // that have not started yet.
        return handler.post(r);
    }

    public boolean postDelayed(Runnable r, long delayMilis) {
        return handler.postDelayed(r, delayMilis);
    }

    public void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    public void showScreenDialog(String msg) {
        // No dialog is shown on a finishing window. If the dialog is already visible, only its
        // message is replaced.
        if (isFinishing()) {
            return;
        }
        if (null != loadingDialog) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show(msg);
            } else {
                loadingDialog.showInfo(msg);
            }

        }
    }

    public void showDialogNoCancel() {
        showDialogNoCancel(getString(R.string.common_error_loading));
    }

    public void showDialogNoCancel(String showDialogNoCancel) {
        if (isFinishing()) {
            return;
        }
        if (null != loadingDialog) {
            // If the dialog is already showing, neither its message nor its cancelability is
            // changed.
            if (!loadingDialog.isShowing()) {
                loadingDialog.setCancelable(false);
                loadingDialog.show(showDialogNoCancel);
            }

        }
    }

    public void showScreenDialog() {
        showScreenDialog(getString(R.string.common_error_loading));
    }

    public void dismissLoadingDialog() {
        if (null != loadingDialog) {
            loadingDialog.hideLoadingView();
        }

    }

    @Override
    protected void onDestroy() {
        // Each cleanup group has its own try, so a failure in one does not skip the others.
        // Setting loadingDialog to null makes the show and dismiss helpers skip it afterwards.
        try {
            disposables.clear();
            dismissLoadingDialog();
            loadingDialog = null;
            app.activityStack.remove(this);
        } catch (Exception e) {

        }
        try {
            DialogUtils.closeAllDialog(this);
        } catch (Exception e) {

        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * 配置Activity的切换动画
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setupExplodeTransition() {
        // The status and navigation bar backgrounds are excluded so they do not take part in the
        // explode animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Explode explode = new Explode();
            explode.excludeTarget(android.R.id.navigationBarBackground, true);
            explode.excludeTarget(android.R.id.statusBarBackground, true);
            getWindow().setEnterTransition(explode);
            getWindow().setReturnTransition(explode);
        }
    }
}
