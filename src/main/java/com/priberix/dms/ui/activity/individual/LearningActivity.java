/*
 * Opens the URL passed in the "url" extra in a WebView with JavaScript, DOM storage, file access
 * and autoplaying media enabled. initContent sets up the settings and both clients before calling
 * loadUrl, so the first page already uses them. The toolbar title follows each page's title, the
 * progress bar is hidden when a page finishes, and Back walks the WebView history before the
 * activity closes.
 */
package com.priberix.dms.ui.activity.individual;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.priberix.dms.R;
import com.priberix.dms.ui.base.BaseActivity;

public class LearningActivity extends BaseActivity implements View.OnClickListener {
    WebView webView;
    ProgressBar progressBar;

    /**
     * The extra key must match the "url" key that initContent reads back.
     */
    public static void startAction(Context context, String url) {
        Intent intent = new Intent(context, LearningActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected View createBodyView() {
        return View.inflate(activity, R.layout.activity_question, null);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(getString(R.string.hint_priberix_school_title));
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initContent() {
        webView = findViewById(R.id.wv);
        progressBar = findViewById(R.id.progressBar);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // These version checks guard setters that older releases lack. Compatibility mode lets a
        // secure page load some insecure subresources instead of blocking all of them.
        if (Build.VERSION.SDK_INT >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            // Any certificate error cancels the load instead of proceeding, so a site with an
            // invalid certificate shows no page.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书无效时停止加载
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.INVISIBLE);
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title replaces the text set in setupToolbar. A null title leaves the
                // previous text in place.
                if (title != null) {
                    toolbar.setTitle(title);
                }
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                return BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_media_video_poster);
            }
        });


        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * Back first pops WebView history, so pressing it on the third page returns to the second. The
     * activity finishes only when there is no earlier page.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }

    }

    @Override
    protected void onRetry(int type) {

    }

}
