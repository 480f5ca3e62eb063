/*
 * Receives JPush broadcasts and acts on them according to the intent action. Registration, custom
 * message, rich push and connection change events are only logged. For received and opened
 * notifications, the bundle is parsed into a PushMessage and its action code decides the reaction.
 * On receipt, code 2 logs the user out, codes 1 and 5 broadcast a delivery-count change (1 also
 * plays the new-task sound), 6 stores the order id in PendingOrderStore, and 7 broadcasts a
 * payment-complete intent with the order id. On open, code 2 logs the user out and shows login,
 * and any other code leads to login or MainActivity depending on the login state.
 */
package com.priberix.dms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.priberix.dms.activity.MainActivity;
import com.priberix.dms.activity.me.LoginActivity;
import com.priberix.dms.common.DMSApp;
import com.priberix.dms.manager.PendingOrderStore;
import com.priberix.dms.push.PushAction;
import com.priberix.dms.push.PushMessage;
import com.priberix.dms.util.SoundPlayer;

/**
 * 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {
    /**
     * The notification id and the connection flag are read with their stored int and boolean
     * types, and every other key is read as a string, so a value of another type prints as null;
     * an empty bundle gives "".
     */
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * NEW_TASK is needed because a receiver context is not an Activity, and CLEAR_TOP removes any
     * activities above an existing LoginActivity.
     */
    private void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Custom messages are only logged and trigger no action.
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        Log.i("JPush", "[PushReceiver] processCustomMessage:" + bundleToString(bundle));
    }

    /**
     * Activities are closed and the login state is cleared before LoginActivity starts, so the
     * login screen ends up as the only visible entry point.
     */
    private void handleForceLogout(Context context) {
        // 强制退出
        Log.i("JPush", "[ACTION LOGOUT FORCELY]");
        ((DMSApp) context.getApplicationContext()).exitAllActivity();
        ((DMSApp) context.getApplicationContext()).exitLogin();
        Intent login = new Intent(context, LoginActivity.class);
        login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(login);
    }

    /**
     * With no action the main screen opens whatever the login state is; with an action, code 2
     * forces logout and every other code depends on whether a login user exists.
     */
    private void handleNotificationOpened(Context context, Bundle bundle) {
        PushMessage msg = new PushMessage();
        msg.parse(bundle);
        PushAction action = msg.getAction();
        if (action != null) {
            boolean isLogin = ((DMSApp) context.getApplicationContext()).getLoginUser() != null;
            if ("2".equals(action.getCode())) {
                handleForceLogout(context);
            } else {
                if (!isLogin) {
                    startLoginActivity(context);
                } else {
                    openMainActivity(context, bundle);
                }
            }
        } else {
            openMainActivity(context, bundle);
        }
        Log.i("JPush", "[PushReceiver] processNotification, message:" + msg.toString());
    }

    /**
     * A missing action or code 0 does nothing, and any code other than 1, 2, 5, 6 or 7 is only
     * logged.
     */
    private void handleNotificationReceived(Context context, Bundle bundle) {
        PushMessage msg = new PushMessage();
        msg.parse(bundle);
        PushAction action = msg.getAction();
        if (action != null && !"0".equals(action.getCode())) {
            // Unlike the opened-notification path, a forced logout here does not start
            // LoginActivity.
            if ("2".equals(action.getCode())) {
                // 强制退出
                ((DMSApp) context.getApplicationContext()).exitAllActivity();
                ((DMSApp) context.getApplicationContext()).exitLogin();
                Log.i("JPush", "[ACTION LOGOUT FORCELY]");
            } else if ("1".equals(action.getCode())) {
                context.sendBroadcast(new Intent("com.priberix.dms.delivery_num_changed"));
                SoundPlayer.playSoundNewTask(context);
            } else if ("5".equals(action.getCode())) {
                context.sendBroadcast(new Intent("com.priberix.dms.delivery_num_changed"));
            } else if ("6".equals(action.getCode())) {
                PendingOrderStore.getInstance().add(msg.getOrderId());
            } else if ("7".equals(action.getCode())) {
                Intent intent = new Intent("com.priberix.dms.action.pay.complete");
                intent.putExtra("orderId", msg.getOrderId());
                context.sendBroadcast(intent);
            }
        }
        Log.i("JPush", "[PushReceiver] processNotification, message:" + msg.toString());
    }

    /**
     * The push extras are passed on to MainActivity; the second setFlags replaces the first, so
     * the final flags are CLEAR_TOP|NEW_TASK, and a delivery-count broadcast follows the start.
     */
    private void openMainActivity(Context context, Bundle bundle) {
        Intent i = new Intent(context, MainActivity.class);
        i.putExtras(bundle);
        // 打开自定义的Activity
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        context.sendBroadcast(new Intent("com.priberix.dms.delivery_num_changed"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The extras are logged before dispatch; the same bundle is then handed to the handler
        // that matches the action.
        Log.i("JPush", "[PushReceiver] onReceive - " + intent.getAction() + ", extras: " + PushReceiver.bundleToString(bundle));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.i("JPush", "[PushReceiver] on receive registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.i("JPush", "[PushReceiver] custom message: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            processCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.i("JPush", "[PushReceiver] Notification coming");
            // The notification id is read only for logging; handleNotificationReceived parses the
            // bundle on its own.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.i("JPush", "[PushReceiver] Notification ID: " + notifactionId);
            handleNotificationReceived(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.i("JPush", "[PushReceiver] on user click notification");
            handleNotificationOpened(context, bundle);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.i("JPush", "[PushReceiver]  Receive RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.i("JPush", "[PushReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.i("JPush", "[PushReceiver] Unhandled intent - " + intent.getAction());
        }
    }
}
