package com.priberix.dms.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.priberix.dms.R;

/**
 * @description: <VipTag>
 */

public class VIPTagView extends FrameLayout {

    private ImageView vipIcon;
    private TextView vipText;

    public VIPTagView(@NonNull Context context) {
        super(context);
        initView();
    }

    public VIPTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VIPTagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // Inflates into this FrameLayout. vipText and vipIcon are assigned only here, and every
        // constructor calls this, so they exist before setData runs.
        // The tag's own layout is searched, not the tag itself: screens give the tag the id tv_vip too.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.widget_vip_tag, this, false);
        addView(rootView);
        vipText = rootView.findViewById(R.id.tv_vip);
        vipIcon = rootView.findViewById(R.id.iv_vip);
    }

    public void setData(String iconUrl, String text){

        if (!TextUtils.isEmpty(null)) {//暂时不显示
            vipIcon.setVisibility(VISIBLE);
            Glide.with(getContext())
                    .load((String) null)
                    .apply(new RequestOptions().placeholder(R.drawable.vip_icon).error(R.drawable.vip_icon))
                    .into(vipIcon);
        }else {
            vipIcon.setVisibility(GONE);

            if (!TextUtils.isEmpty("VIP")) {
                vipText.setVisibility(VISIBLE);
                vipText.setText("VIP");
            }else {
                vipText.setVisibility(GONE);
            }
        }


    }
}
