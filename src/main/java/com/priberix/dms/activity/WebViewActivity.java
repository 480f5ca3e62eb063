/*
 * Shows the user agreement page in a WebView. startAction puts the AgreementResponse parcel under
 * "agreementResponse", and registerObservers reads it back. initViews configures the WebView and
 * loads its url, so registerObservers must run before initViews or agreement is still null. The
 * progress bar is hidden when a page finishes loading. Back walks the WebView history before
 * closing the screen.
 */
package com.priberix.dms.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.priberix.dms.R;
import com.priberix.dms.common.BaseActivity;
import com.priberix.dms.model.dto.AgreementResponse;

/**
 * 用户协议
 */
public class WebViewActivity extends BaseActivity {

    private AgreementResponse agreement;

    private WebView webView;
    private ProgressBar progressBar;

    public static void startAction(Context context, AgreementResponse agreementResponse) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("agreementResponse", agreementResponse);
        context.startActivity(intent);
    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.activity_agreement, null);
    }

    @Override
    protected void loadData(int loadType) {
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle("\u7528\u6237\u534f\u8bae");
    }

    @Override
    protected void registerObservers() {
        // intent is the base class's field holding the launching intent; this reads the same key
        // that startAction wrote.
        agreement = intent.getParcelableExtra("agreementResponse");
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.wv);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The following settings allow pinch zoom without on-screen buttons, no caching,
        // JavaScript, DOM storage, a database stored in the cache dir, and pages scaled to fit the
        // screen width.
        WebSettings webSettings = webView.getSettings();
        // 设置使用够放大缩小
        webSettings.setBuiltInZoomControls(true);
        // 不显示缩放按钮
        webSettings.setDisplayZoomControls(false);
        // 设置缓存方式(强制不使用缓存)
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置可执行JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 设置web页面支持DOM Storage
        webSettings.setDomStorageEnabled(true);
        // 开启WebView database
        webSettings.setDatabaseEnabled(true);
        // 设置WebView database的存储路径
        webSettings.setDatabasePath(getApplicationContext().getCacheDir().getAbsolutePath());
        // 根据view大小来缩放页面(点击放大缩小按钮时会自动变大/小)
        webSettings.setUseWideViewPort(true);
        // 缩小内容以适应屏幕宽度
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);//开启PlugIn插件

        // 允许媒体自动播放
        if (Build.VERSION.SDK_INT >= 17) {
            // This setter exists only from API 17, hence the version check.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 the WebView blocks mixed content by default; compatibility mode lets an
            // HTTPS page load some HTTP resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // INVISIBLE keeps the bar's space in the layout while hiding it once a page has
                // loaded.
                progressBar.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public Bitmap getDefaultVideoPoster() {
                // Supplies a local poster image for video elements instead of the WebView's
                // default.
                return BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_media_video_poster);
            }
        });
        // Loads the agreement URL from the parcel; agreement must be non-null here.
        webView.loadUrl(agreement.url);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        // Steps back through pages opened inside the WebView first, and closes the screen only
        // when there is no history left.
        if (webView.canGoBack())
            webView.goBack();
        else
            finish();
    }

}
