/*
 * Hosts a WebView that opens the URL passed in the "url" extra, with JavaScript, DOM storage,
 * database and app cache enabled, and mixed content allowed in compatibility mode on newer API
 * levels. A progress bar stays visible until a page finishes, the toolbar title follows the page
 * title, and Back walks the WebView history before closing the activity.
 */
package com.priberix.dms.activity.me;

import android.annotation.SuppressLint;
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

public class LearningActivity extends BaseActivity implements View.OnClickListener {

    WebView webView;
    ProgressBar progressBar;

    /**
     * Stores the URL under the key that initViews reads when it loads the page.
     */
    public static void startAction(Context context, String url) {
        Intent intent = new Intent(context, LearningActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.activity_question, null);
    }

    @Override
    protected void loadData(int mode) {

    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle("学习中心");
    }

    @Override
    protected void registerObservers() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.wv);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // setMediaPlaybackRequiresUserGesture is only available from API 17, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //部分视频播放根据用户操作触发js事件
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        // setMixedContentMode is only available from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hidden after every finished page and never shown again in this class.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of any page with a certificate error.
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public Bitmap getDefaultVideoPoster() {
                // Supplies the bitmap the WebView draws for video elements before playback.
                return BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_media_video_poster);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A null title keeps the title set in setupToolbar or the last page title.
                if(title!=null){
                    toolbar.setTitle(title);
                }
            }
        });

        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
