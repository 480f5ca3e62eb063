package com.priberix.dms.activity.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberix.dms.R;
import com.priberix.dms.common.BaseActivity;
import com.priberix.dms.model.dto.MessageData;
import com.priberix.dms.widget.AdaptationImage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class MessageDetailActivity extends BaseActivity {

    /**
     * MessageData travels as a Parcelable under the key "data", which initViews reads back.
     */
    public static void startAction(Context activity, MessageData data) {
        Intent intent = new Intent(activity, MessageDetailActivity.class);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    private SwipeRefreshLayout refreshLayout;

    /**
     * Clearing first lets the refresh listener call this again without doubling the views.
     */
    private void renderContent(final LinearLayout msgLayout, List<String> contentAndImgs) {
        msgLayout.removeAllViews();
        for (String s : contentAndImgs) {
            View view = null;
            // Any entry beginning with "http", including "https", is treated as an image URL; a
            // text line that happens to start with those letters also becomes an image.
            if (s.startsWith("http")) {
                AdaptationImage imageView = new AdaptationImage(activity);
                view = imageView;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // LayoutParams margins are in pixels, so the 10px spacing varies in size with
                // screen density.
                lp.leftMargin = 10;
                lp.rightMargin = 10;
                lp.topMargin = 10;
                imageView.setLayoutParams(lp);

                //使用xutils的图片加载
                BitmapUtils bitmapUtils = new BitmapUtils(activity);
                //图片加载时的默认显示
                bitmapUtils.configDefaultLoadingImage(android.R.drawable.ic_menu_gallery);
                //图片加载失败时显示
                bitmapUtils.configDefaultLoadFailedImage(android.R.drawable.ic_menu_gallery);
                bitmapUtils.display(imageView, s, new BitmapLoadCallBack<AdaptationImage>() {
                    @Override
                    public void onLoadCompleted(AdaptationImage imageView, String s, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {

                        // The callback places the decoded bitmap itself; the failure callback
                        // below does nothing.
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(AdaptationImage imageView, String s, Drawable drawable) {


                    }
                });

            } else {
                TextView textView = new TextView(activity);
                view = textView;
                // setTextSize with a bare number uses sp, so the text follows the user's font
                // scale.
                textView.setTextSize(20);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = 10;
                lp.rightMargin = 10;
                lp.topMargin = 10;
                textView.setLayoutParams(lp);
                textView.setText(s);
            }

            msgLayout.addView(view);
        }
    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.activity_message_detail, null);
    }

    @Override
    protected void loadData(int reqCode) {

    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle("消息详情");
    }

    @Override
    protected void registerObservers() {

    }

    @Override
    protected void initViews() {
        final LinearLayout msgLayout = (LinearLayout) findViewById(R.id.ll_msg);
        // If the extra is missing, data is null and the next line throws; a null contentAndImgs
        // would throw in renderContent's loop.
        final MessageData data = intent.getParcelableExtra("data");
        final List<String> contentAndImgs = data.contentAndImgs;
        renderContent(msgLayout, contentAndImgs);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Rebuilds the views from the same list, so images are requested again; the
                // spinner is stopped at once because nothing is awaited.
                renderContent(msgLayout, contentAndImgs);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void initData() {

    }
}
