/*
 * Shows one message, passed as a Parcelable under "data", as a vertical stack of views built from
 * its contentAndImgs strings. Each string starting with "http" becomes an image loaded by Glide,
 * and any other string becomes a line of text. initContent reads the message once and keeps its
 * list. Pull-to-refresh rebuilds the same views from that list without fetching anything.
 */
package com.priberix.dms.ui.activity.individual;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.priberix.dms.R;
import com.priberix.dms.model.dto.MessageData;
import com.priberix.dms.ui.base.BaseActivity;
import com.priberix.dms.widget.AdaptationImage;

import java.util.List;

public class MessageDetailActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;

    /**
     * The key "data" must match the one read in initContent.
     */
    public static void startAction(Context context, MessageData data) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    protected View createBodyView() {
        return View.inflate(activity, R.layout.activity_message_detail, null);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(getString(R.string.hint_msg_detail_title));
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initContent() {
        final LinearLayout messageLayout = findViewById(R.id.ll_msg);
        // The extras class loader is set to MessageData's so that unparcelling can resolve that
        // class when getParcelableExtra reads it.
        intent.setExtrasClassLoader(MessageData.class.getClassLoader());
        MessageData data = intent.getParcelableExtra("data");
        // Precondition: the extra and its contentAndImgs list are both present. Otherwise this
        // line or the loop in fillContent dereferences null.
        final List<String> contents = data.contentAndImgs;
        fillContent(messageLayout, contents);
        refreshLayout = findViewById(R.id.srl);
        refreshLayout.setColorSchemeResources(R.color.green);
        // Refresh only re-runs fillContent on the stored list, so the spinner is stopped right
        // away.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fillContent(messageLayout, contents);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void fillContent(LinearLayout messageLayout, List<String> contents) {
        messageLayout.removeAllViews();
        for (final String content : contents) {
            //内容是图片地址
            if (content.startsWith("http")) {
                final AdaptationImage imageView = new AdaptationImage(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // These margins are raw pixels, not dp, so they look narrower on denser screens.
                params.leftMargin = 10;
                params.rightMargin = 10;
                params.topMargin = 10;
                imageView.setLayoutParams(params);
                // The target hands the decoded bitmap to the AdaptationImage. The view is added
                // before loading finishes, so the layout keeps list order whichever image arrives
                // first.
                SimpleTarget<Bitmap> imageTarget = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                                                @Nullable Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                    }
                };
                // Glide.with(this) ties the request to this activity's lifecycle, so pending loads
                // stop with it.
                Glide.with(this)
                        .asBitmap()
                        .load(content)
                        .apply(new RequestOptions().placeholder(android.R.drawable.ic_menu_gallery)
                                .error(android.R.drawable.ic_menu_gallery))
                        .into(imageTarget);
                messageLayout.addView(imageView);
            } else {
                //内容是文本
                final TextView view = new TextView(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 10;
                params.rightMargin = 10;
                params.topMargin = 10;
                view.setLayoutParams(params);
                // setTextSize(float) takes scaled pixels (sp), so the text follows the user's
                // font-size setting.
                view.setTextSize(20f);
                view.setText(content);
                messageLayout.addView(view);
            }
        }

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onRetry(int type) {

    }

}
