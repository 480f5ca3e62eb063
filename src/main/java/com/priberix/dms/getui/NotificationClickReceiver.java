/*
 * Handles taps on push notifications by reading the message JSON from the intent's extras string
 * and opening a screen. A forced-logout action logs the user out. Other actions open the login
 * screen when no user is set and the main screen otherwise, and a message with no action always
 * opens the main screen.
 */
package com.priberix.dms.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.priberix.dms.activity.MainActivity;
import com.priberix.dms.activity.me.LoginActivity;
import com.priberix.dms.common.DMSApp;
import com.priberix.dms.common.log.Logger;
import com.priberix.dms.utils.AppUtils;
import com.priberix.dms.model.push.ActionBean;
import com.priberix.dms.model.push.PushMessage;

/**
 * 点击 Notification 的弹窗会接收到这里设置的Action内容，根据推送内容打开相应界面。
 */

public class NotificationClickReceiver extends BroadcastReceiver {
    public static final String TAG = "NotificationClickReceiver";
    public static String PUSH_NOTIFICATION_CLICK = "NotificationClickAction";


    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the click action is handled; any other broadcast reaching this receiver is ignored.
        if (intent.getAction().equals(PUSH_NOTIFICATION_CLICK)) {
            String extras = intent.getStringExtra("extras");
            processNotificationOnClick(context, extras);
        }
    }

    private void processNotificationOnClick(Context context, String extras) {

        // Parsed with fastjson, so the extras string must hold a PushMessage JSON object.
        PushMessage message = JSONObject.parseObject(extras, PushMessage.class);

        ActionBean actionBean = message.getAction();
        //user登录中，就显示主界面。

        if (actionBean != null) {
            // Login is judged solely by whether the application holds a user object.
            boolean isLogin = ((DMSApp) context.getApplicationContext()).getUser() != null;
            int actionCode = actionBean.getCode();
            // Code 2 logs out whatever the login state, matching the forced logout done on
            // arrival.
            if (actionCode == 2){
                AppUtils.appLogout(context);
            }else{
                if (!isLogin) {
                    startLogin(context);
                } else {
                    startMainActivity(context);
                }
            }
        } else { //没有跳转动作，直接打开app显示；

            // Without an action the login state is not checked.
            startMainActivity(context);
        }

        Logger.i(TAG, " processNotification, message:" + message.toString());
    }

    private void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP returns to an
        // existing MainActivity instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        // The delivery-count broadcast prompts listeners to refresh once the main screen opens.
        final Intent intentR = new Intent("com.priberix.dms.delivery_num_changed");
        context.sendBroadcast(intentR);
    }


    private void startLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }




}
