/*
 * Handles taps on app notifications. It parses the "extras" JSON into a PushMessage and acts on
 * its action code. A forced-logout code logs the user out. Any other code opens the login screen
 * when logged out and the main screen when logged in. A message with no action always opens the
 * main screen. The message is logged after dispatch.
 */
package com.priberix.dms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.priberix.dms.DMSApp;
import com.priberix.dms.log.Logger;
import com.priberix.dms.util.CommonUtils;
import com.priberix.dms.model.push.ActionBean;
import com.priberix.dms.model.push.PushAction;
import com.priberix.dms.model.push.PushMessage;
import com.priberix.dms.ui.activity.MainActivity;
import com.priberix.dms.ui.activity.login.LoginActivity;

/**
 * @className: NotificationClickReceiver
 * @description: 点击通知
 */

public class NotificationClickReceiver extends BroadcastReceiver {

    /**
     * Only broadcasts whose action equals this string are handled; all other actions are ignored.
     */
    public static String clickAction = "NotificationClickAction";

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (intentAction.equals(clickAction)) {
            processNotification(context, intent.getStringExtra("extras"));
        }
    }

    private void processNotification(Context context, String content) {
        PushMessage pushMessage = JSONObject.parseObject(content, PushMessage.class);
        ActionBean action = pushMessage.getAction();
        boolean isLogin = false;
        if (action != null) {
            // Login state is read only when an action is present, because the no-action path opens
            // the main screen either way.
            if (((DMSApp) (context.getApplicationContext())).isLogin()) {
                isLogin = true;
            }
            switch (action.getCode()) {
                case PushAction.ACTION_LOGOUT_FORCE:
                    // 注销
                    CommonUtils.appLogout();
                    break;
                default:
                    //是否登录
                    if (isLogin == false) {
                        startLoginActivity(context);
                    } else {
                        // 处理之后 启动主页
                        startMainActivity(context);
                    }
                    break;
            }
        } else {
            // 启动主页
            startMainActivity(context);
        }
        // Logged after the screen has been started or the logout has run, so the log line follows
        // the dispatch.
        Logger.i("NotificationClickReceiver", " processNotification, message:" + pushMessage.toString());
    }

    /**
     * A receiver context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to start one.
     * CLEAR_TOP brings an existing MainActivity forward and drops the activities above it.
     */
    private void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        // Sent after the screen starts so that listeners for this action can refresh their
        // delivery counts.
        context.sendBroadcast(new Intent("com.priberix.dms.delivery_num_changed"));
    }

    /**
     * Uses the same flags as startMainActivity, for the same receiver-context reason.
     */
    private void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
