/*
 * Base for the app's screens, built in onCreate in a fixed order. It sets up the status bar with
 * ImmersionBar, and if no user is logged in and the class is not public, it restarts the app and
 * finishes. Otherwise it pushes itself onto app.activityStack, builds activity_common with a
 * toolbar, an optional header and the subclass content view, and then runs the subclass hooks. The
 * thread id recorded in onCreate decides whether the dialog and toast helpers run inline or are
 * posted through mainHandler. setupSlashLayout adds swipe-to-finish.
 */
package com.priberix.dms.common;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Explode;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.priberix.dms.R;
import com.priberix.dms.activity.AgreementActivity;
import com.priberix.dms.activity.SplashActivity;
import com.priberix.dms.activity.me.LoginActivity;
import com.priberix.dms.activity.me.PwdForgetActivity;
import com.priberix.dms.common.log.Logger;
import com.priberix.dms.touchanalizer.SlashableFrameLayout;
import com.priberix.dms.touchanalizer.SlashableLinearLayout;
import com.priberix.dms.touchanalizer.SlashableRelativeLayout;
import com.priberix.dms.touchanalizer.SlashableSwipeLayout;
import com.priberix.dms.touchanalizer.SlashListener;
import com.priberix.dms.util.DialogUtils;
import com.priberix.dms.view.LoadingDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate. getDimen reads through it, so getDimen works only after onCreate.
     */
    protected BaseActivity activity;
    /**
     * Created in the constructor on the main looper, so it exists before onCreate. Messages go to
     * handleMainMessage, which is empty here so subclasses can override it.
     */
    protected Handler mainHandler;
    protected Intent intent;
    public DMSApp app;
    protected LinearLayout rootLayout;
    protected Toolbar toolbar;
    /**
     * The thread id taken in onCreate and again in onNewIntent. The dialog and toast helpers
     * compare Process.myTid() against it.
     */
    protected long mainThreadId;
    protected View headerView, contentView;
    /**
     * Guards swipe-to-finish so finish runs once even if more slash events arrive.
     */
    private boolean slashFinished = false;
    /**
     * Created in onCreate after the login check, so it stays null for an activity that was
     * redirected. dismissDialog checks for that case.
     */
    private LoadingDialog loadingDialog;
    // Activities that may be opened without a logged-in user
    private List<Class> publicActivities = Arrays.asList(SplashActivity.class, LoginActivity.class,
            AgreementActivity.class, PwdForgetActivity.class);

    public BaseActivity() {
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                BaseActivity.this.handleMainMessage(msg);
            }
        };
    }

    private Toolbar initToolbar() {
        // The toolbar is looked up only once and given a white background, the app name and a
        // title style. setupToolbar in the subclass runs afterwards and can replace the title.
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.id_toolbar);
            toolbar.setBackgroundColor(getResources().getColor(R.color.white));
            toolbar.setTitle(R.string.app_name);
            toolbar.setTitleTextAppearance(this, R.style.ToobarTitle);
        }
        return toolbar;
    }

    protected abstract View createContentView();

    protected abstract void loadData(int paramInt);

    /**
     * Lets a right swipe across more than a quarter of the layout finish the activity.
     * layoutType: 0 relative, 1 linear, 2 swipe refresh, 3 frame layout.
     */
    protected void setupSlashLayout(int layoutType, int viewID) {
        // The four branches differ only in the cast. A view that does not match layoutType throws
        // ClassCastException, which is caught and printed, and no listener is set. A layoutType
        // outside 0 to 3 does nothing.
        try {
            if (layoutType == 0) {
                final SlashableRelativeLayout layout = (SlashableRelativeLayout) findViewById(viewID);
                layout.setCatchMotionTarget(true);
                layout.setOnSlashListener(new SlashListener() {
                    public boolean onSlash(float posX, float posY, int action) {
                        // For example, a width of 1080 gives 270 by integer division. Action code
                        // 6 at posX 300 finishes the activity, while at posX 200 it returns false.
                        // slashFinished is set before finish so later events return false.
                        if ((action == 6) && (posX > layout.getWidth() / 4) && !slashFinished) {
                            BaseActivity.this.slashFinished = true;
                            BaseActivity.this.finish();
                            return true;
                        }
                        return false;
                    }
                });
            } else if (layoutType == 1) {
                final SlashableLinearLayout layout = (SlashableLinearLayout) findViewById(viewID);
                layout.setCatchMotionTarget(true);
                layout.setOnSlashListener(new SlashListener() {
                    public boolean onSlash(float posX, float posY, int action) {
                        if ((action == 6) && (posX > layout.getWidth() / 4) && !slashFinished) {
                            BaseActivity.this.slashFinished = true;
                            BaseActivity.this.finish();
                            return true;
                        }
                        return false;
                    }
                });
            } else if (layoutType == 2) {
                final SlashableSwipeLayout layout = (SlashableSwipeLayout) findViewById(viewID);
                layout.setCatchMotionTarget(true);
                layout.setOnSlashListener(new SlashListener() {
                    public boolean onSlash(float posX, float posY, int action) {
                        if ((action == 6) && (posX > layout.getWidth() / 4) && !slashFinished) {
                            BaseActivity.this.slashFinished = true;
                            BaseActivity.this.finish();
                            return true;
                        }
                        return false;
                    }
                });
            } else if (layoutType == 3) {
                final SlashableFrameLayout layout = (SlashableFrameLayout) findViewById(viewID);
                layout.setCatchMotionTarget(true);
                layout.setOnSlashListener(new SlashListener() {
                    public boolean onSlash(float posX, float posY, int action) {
                        if ((action == 6) && (posX > layout.getWidth() / 4) && !slashFinished) {
                            BaseActivity.this.slashFinished = true;
                            BaseActivity.this.finish();
                            return true;
                        }
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void handleMainMessage(Message msg) {
    }

    protected abstract void setupToolbar(Toolbar paramToolbar);

    protected abstract void registerObservers();

    protected abstract void initViews();

    protected abstract void initData();

    public void dismissDialog() {
        // Runs inline on the recorded thread and is otherwise posted to mainHandler. It does
        // nothing while finishing or when loadingDialog was never created.
        Runnable r = new Runnable() {
            public void run() {
                if ((!BaseActivity.this.isFinishing()) &&
                        (BaseActivity.this.loadingDialog != null)) {
                    BaseActivity.this.loadingDialog.hideLoadingView();
                }
            }
        };
        if (Process.myTid() == this.mainThreadId) {
            r.run();
        } else {
            this.mainHandler.post(r);
        }
    }

    /**
     * Returning null means onCreate adds no header.
     */
    protected View createHeaderView() {
        return null;
    }

    protected void onViewsReady() {
    }

    public int getDimen(int id) {
        return this.activity.getResources().getDimensionPixelSize(id);
    }

    public LoadingDialog getLoadingDialog() {
        return this.loadingDialog;
    }

    /**
     * Uses the same Explode for enter and return, but only on API 21 and above, and leaves the
     * status and navigation bar backgrounds out of it.
     */
    protected void setupTransition() {
        if (Build.VERSION.SDK_INT >= 21) {
            Explode explode = new Explode();

            explode.excludeTarget(android.R.id.navigationBarBackground, true);
            explode.excludeTarget(android.R.id.statusBarBackground, true);

            getWindow().setEnterTransition(explode);
            getWindow().setReturnTransition(explode);
        }
    }

    public void onClick(View v) {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the login check, so even a redirected activity applies the status bar style.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        this.app = ((DMSApp) getApplication());
        Class classs = this.getClass();
        // Classes are compared exactly, so a subclass of a listed activity is not exempt. Without
        // a user it returns before the stack push, the dialog, the layout and every hook.
        if (!publicActivities.contains(classs) && app.getUser() == null) {
            DMSApp.getInstance().reStartApp();
            this.finish();
            return;
        }
        // Removed again in onDestroy.
        this.app.activityStack.push(this);
        this.loadingDialog = new LoadingDialog(this, false, true);
        // onCreate runs on the main thread, so this id becomes the reference for the thread
        // checks.
        this.mainThreadId = Process.myTid();
        this.activity = this;
        this.intent = getIntent();

        // activity_common provides the ll_common root and the id_toolbar view.
        setContentView(R.layout.activity_common);
        this.rootLayout = ((LinearLayout) findViewById(R.id.ll_common));

        // The hooks run in this order: registerObservers, setupToolbar, createHeaderView,
        // createContentView, initViews, initData, onViewsReady. Content is added before initViews,
        // so initViews can find views inside it.
        registerObservers();
        initToolbar();
        // setupToolbar runs before setSupportActionBar, and home-as-up is enabled.
        // onOptionsItemSelected maps the home button to onBackPressed.
        if (this.toolbar != null) {
            setupToolbar(this.toolbar);
            setSupportActionBar(this.toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.headerView = createHeaderView();
        // The header uses width -1 and height -2, which ViewGroup.LayoutParams defines as
        // MATCH_PARENT and WRAP_CONTENT. The content matches the parent in both directions.
        if (this.headerView != null)
            this.rootLayout.addView(this.headerView, -1, -2);
        this.contentView = createContentView();
        if (this.contentView != null)
            this.rootLayout.addView(this.contentView, -1, -1);
        initViews();
        initData();
        onViewsReady();
    }

    protected void onDestroy() {
        try {
            // The two try blocks are separate so a failure here does not skip closeAllDialog, and
            // super.onDestroy always runs.
            dismissDialog();
            app.activityStack.remove(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            DialogUtils.closeAllDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    protected void onNewIntent(Intent intent) {
        this.mainThreadId = Process.myTid();
        super.onNewIntent(intent);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Logger.d("BaseActivity", "onOptionsItemSelected:" + id);
        // Home triggers onBackPressed, and the item is still passed on to super.
        if (id == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);  //统计时长
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);   //统计时长
    }

    /**
     * postDelayed, postMain and removeCallbacks share mainHandler, so removeCallbacks cancels only
     * runnables posted through that handler.
     */
    public boolean postDelayed(Runnable e, long delayMillis) {
        return this.mainHandler.postDelayed(e, delayMillis);
    }

    public boolean postMain(Runnable e) {
        return this.mainHandler.post(e);
    }

    public void removeCallbacks(Runnable e) {
        this.mainHandler.removeCallbacks(e);
    }

    public void showDialog() {
        showDialog(getString(R.string.common_error_loading));
    }

    public void showDialog(final String text) {
        Runnable r = new Runnable() {
            // The first call shows the dialog with the text. While it is visible, later calls only
            // change the text through showInfo.
            public void run() {
                if (!BaseActivity.this.isFinishing())
                    if (!BaseActivity.this.loadingDialog.isShowing())
                        BaseActivity.this.loadingDialog.show(text);
                    else
                        BaseActivity.this.loadingDialog.showInfo(text);
            }
        };
        if (Process.myTid() == this.mainThreadId) {
            r.run();
        } else {
            this.mainHandler.post(r);
        }
    }

    public void showDialogNoCancel() {
        showDialogNoCancel("加载中");
    }

    public void showDialogNoCancel(final String text) {
        Runnable r = new Runnable() {
            public void run() {
                if (!BaseActivity.this.isFinishing()) {
                    // The back-cancel flag is set on the shared dialog and is never reset by
                    // showDialog, so it stays in place for later showDialog calls.
                    BaseActivity.this.loadingDialog.setCancelableBackInstance(false);
                    if (!BaseActivity.this.loadingDialog.isShowing())
                        BaseActivity.this.loadingDialog.show(text);
                    else
                        BaseActivity.this.loadingDialog.showInfo(text);
                }
            }
        };
        if (Process.myTid() == this.mainThreadId)
            r.run();
        else
            this.mainHandler.post(r);
    }

    public void showToastSafe(final int resId) {
        // Each showToastSafe variant shows inline on the recorded thread and otherwise posts
        // through postMain, using the base context. The variants without a duration use
        // LENGTH_SHORT.
        if (Process.myTid() == this.mainThreadId) {
            Toast.makeText(getBaseContext(), resId, Toast.LENGTH_SHORT).show();
        } else {
            postMain(new Runnable() {
                public void run() {
                    Toast.makeText(BaseActivity.this.getBaseContext(), resId, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void showToastSafe(final String text) {
        if (Process.myTid() == this.mainThreadId) {
            Toast.makeText(getBaseContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            postMain(new Runnable() {
                public void run() {
                    Toast.makeText(BaseActivity.this.getBaseContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void showToastSafe(final int resId, final int duration) {
        if (Process.myTid() == this.mainThreadId) {
            Toast.makeText(getBaseContext(), resId, duration).show();
        } else {
            postMain(new Runnable() {
                public void run() {
                    Toast.makeText(BaseActivity.this.getBaseContext(), resId, duration).show();
                }
            });
        }
    }

    public void showToastSafe(final CharSequence text, final int duration) {
        if (Process.myTid() == this.mainThreadId)
            Toast.makeText(getBaseContext(), text, duration).show();
        else
            postMain(new Runnable() {
                public void run() {
                    Toast.makeText(BaseActivity.this.getBaseContext(), text, duration).show();
                }
            });
    }
}
