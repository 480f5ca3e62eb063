/*
 * Displays an agreement page inside a WebView. startAction puts an AgreementResponse into the
 * Intent, initView reads it back into the agreement field, and initContent configures the WebView
 * and loads agreement.url. initView must therefore run before initContent, or agreement is still
 * null when the page is loaded. The progress bar stays visible until the first page finishes, and
 * Back steps through the WebView history before it closes the screen.
 */
package com.priberix.dms.ui.activity.login;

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
import com.priberix.dms.model.dto.AgreementResponse;
import com.priberix.dms.ui.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    private AgreementResponse agreement;

    private WebView webView;

    private ProgressBar progressBar;

    public static void startAction(Context context, AgreementResponse response) {
        // The extra key "agreementResponse" must match the key read in initView, or the page has
        // no URL to load.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("agreementResponse", response);
        context.startActivity(intent);
    }

    @Override
    protected View createBodyView() {
        return View.inflate(activity, R.layout.activity_agreement, null);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(getString(R.string.hint_user_protocol));
    }

    @Override
    protected void initView() {
        // Setting the extras class loader lets the Parcelable extra be unmarshalled as
        // AgreementResponse rather than failing to find that class.
        intent.setExtrasClassLoader(AgreementResponse.class.getClassLoader());
        agreement = intent.getParcelableExtra("agreementResponse");
    }

    @Override
    protected void initContent() {
        webView = findViewById(R.id.wv);
        progressBar = findViewById(R.id.progressBar);

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // LOAD_NO_CACHE makes every visit fetch the agreement from the network instead of showing
        // an older cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Database storage for pages is kept under the app's cache directory.
        final String dbPath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setDatabasePath(dbPath);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // setMediaPlaybackRequiresUserGesture only exists from API 17, so older devices skip it;
        // where applied, media can start without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //支持https页面加载http资源
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//证书校验失败时中止加载
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // INVISIBLE keeps the bar's layout space, and nothing shows it again, so later
                // navigations inside the page show no progress.
                progressBar.setVisibility(View.INVISIBLE);
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // 使用本地图片作为默认视频封面
                return BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_media_video_poster);
            }
        });

        // If the Intent carried no agreement, agreement is null here and this line throws.
        webView.loadUrl(agreement.url);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onRetry(int type) {
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history, so a user who followed links inside the agreement
        // returns to earlier pages before the activity finishes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

}
