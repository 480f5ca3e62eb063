/*
 * Receives push SDK callbacks and turns transparent payload messages into app actions. Payloads
 * arrive either as JSON bytes through onReceiveMessageData or as a parcelable extra through
 * onStartCommand under ACTION_PULL_PUSH_MSG, and both feed processNotificationOnBackground. That
 * method requires a logged-in user and deduplicates by push id via filterHaveShow against a local
 * store kept near Max_cache_push_msg_count entries. It then dispatches on the action code to
 * broadcasts, sounds, event bus posts, notifications or logout. A new client id is saved to
 * preferences before GetuiUtils.registerGetui reads it back from there to bind it to the user.
 */
package com.priberix.dms.biz.getui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;

import com.priberix.dms.DMSApp;
import com.priberix.dms.biz.alarm.NotificationUtils;
import com.priberix.dms.biz.core.BlockOrderManager;
import com.priberix.dms.log.Logger;
import com.priberix.dms.db.QueryConditionSetter;
import com.priberix.dms.model.push.ActionBean;
import com.priberix.dms.model.push.PushAction;
import com.priberix.dms.model.push.PushMessage;
import com.priberix.dms.model.push.PushMessage_;
import com.priberix.dms.util.CommonUtils;
import com.priberix.dms.util.DateUtils2;
import com.priberix.dms.prefs.PreferenceHelper;
import com.priberix.dms.wrapper.DeliveryImmediatelyEvent;
import com.priberix.dms.wrapper.StringJsonRequest;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import io.objectbox.query.QueryBuilder;

import java.util.List;

/**
 * 个推推送消息接收服务
 */
public class GetuiIntentService extends GTIntentService {

    private static final String TAG = "GetuiIntentService";

    public static final String ACTION_PULL_PUSH_MSG = "action_pull_push_msg";
    /**
     * Cap on stored push records; filterHaveShow trims the oldest push id when a save lifts the
     * count above it, so 21 stored rows drop back to 20 when that oldest id has a single row.
     */
    private static final int Max_cache_push_msg_count = 20;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Logger.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        Logger.d(TAG, "\nstart ----------------------------------------------------------------------------------------------");
        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Logger.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Logger.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
                + "\ncid = " + cid);

        // With no payload nothing is parsed, stored or shown; the message is only logged.
        if (payload == null) {
            Logger.e(TAG, "onReceiveMessageData payload = null");
        } else {
            try {
                // Bytes are decoded with the platform default charset; malformed JSON, or any
                // exception thrown later during processing, is caught below and logged instead of
                // leaving the callback.
                String data = new String(payload);
                Logger.d(TAG, "payload = " + data);
                PushMessage pushMessage = new Gson().fromJson(data, PushMessage.class);
                processNotificationOnBackground(context, pushMessage);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "onReceiveMessageData exception = " + e.getMessage());
            }
        }
        Logger.d(TAG, "end ----------------------------------------------------------------------------------------------\n");
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // A null intent skips the custom action handling and goes only to the superclass.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        Logger.d(TAG, "onStartCommand action = " + action);


        if (action != null && action.equals(ACTION_PULL_PUSH_MSG)) {
            // The extras class loader is set first so the PushMessage parcelable can be
            // unmarshalled; without it, reading the extra can fail to find the class.
            intent.setExtrasClassLoader(PushMessage.class.getClassLoader());
            PushMessage pushMessage = intent.getParcelableExtra("pushMessage");
            Logger.d(TAG, "onStartCommand pushMessage = " + pushMessage);
            processNotificationOnBackground(this, pushMessage);
        }

        // Every intent, including the custom action, still reaches the superclass so the SDK's own
        // commands keep working.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Logger.d(TAG, "onReceiveClientId -> clientid = " + clientid);
        printGetuiInfo();

        // The id is stored before registering because GetuiUtils.registerGetui reads it back from
        // this same preference key instead of taking it as an argument.
        if (!DateUtils2.isEmpty(clientid)) {
            PreferenceHelper.save("getui.registration.Id", clientid);
            GetuiUtils.registerGetui(DMSApp.getInstance());
        }

    }

    /**
     * Reads the push app id and key from the manifest meta-data only for logging; if the meta-data
     * is absent the resulting exception is printed and nothing else happens.
     */
    public void printGetuiInfo() {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String appId = appInfo.metaData.getString("GETUI_APP_ID");
            String appkey = appInfo.metaData.getString("GETUI_APP_KEY");
            Logger.d(TAG, " getui Info == appId:" + appId + " appkey:" + appkey);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Logger.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        String title = msg.getTitle();
        String content = msg.getContent();

        Logger.i(TAG, "onNotificationMessageArrived -> appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + title + "\ncontent = " + content);
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        String title = msg.getTitle();
        String content = msg.getContent();

        Logger.i(TAG, "onNotificationMessageClicked -> appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + title + "\ncontent = " + content);
    }

    /**
     * 处理通知
     */
    private void processNotificationOnBackground(Context context, PushMessage pushMessage) {
        // A logged-out user gets nothing from a push: no dedup record is saved and no notification
        // is shown.
        if (!DMSApp.getInstance().isLogin()) {
            Logger.i(TAG, "processNotificationOnBackground, no login");
            return;
        }

        // Falls back to the push id nested in the extras so messages that carry it only there can
        // still be deduplicated; if both are null, filterHaveShow rejects the message.
        if(pushMessage.getPushId() == null){
            pushMessage.setPushId(pushMessage.getExtras().getPushId());
        }

        Logger.i(TAG, "processNotification, message:" + pushMessage.toString());
        // A null result means the push id is missing or already stored, so a repeated delivery of
        // the same message stops here.
        PushMessage havePush = filterHaveShow(pushMessage);
        if (null == havePush) {
            Logger.i(TAG, "processNotificationOnBackground, have show null");
            return;
        }
        ActionBean act = pushMessage.getAction();
        if (null != act) {
            // Each known code runs its own side effects, mostly a broadcast or sound followed by
            // sendPushNotify; ACTION_DEFAULT does nothing, ACTION_LOGOUT_FORCE logs out without a
            // notification, and an unrecognised code only shows the notification.
            int action = act.getCode();
            if (PushAction.ACTION_SIMPLE == action) {
                NotificationUtils.sendPushNotify(context, pushMessage);
            } else if (PushAction.ACTION_DEFAULT == action) {
                // 不处理
            } else if (PushAction.ACTION_NEW_TASK == action) {//有新任务
                // The same count-changed broadcast is sent for new, revoked or refused, and
                // removed tasks, so a listener gets one signal for all three cases.
                context.sendBroadcast(new Intent("com.priberix.dms.delivery_num_changed"));
                NotificationUtils.playSoundNewTask(context);     //语音播报
                NotificationUtils.sendPushNotify(context, pushMessage);      //发送通知
            } else if (PushAction.ACTION_REVOKE_REFUSE == action) {
                context.sendBroadcast(new Intent("com.priberix.dms.delivery_num_changed"));
                NotificationUtils.sendPushNotify(context, pushMessage);
            } else if (PushAction.ACTION_BLOCK == action) {//商圈关闭
                // The order id is recorded in BlockOrderManager before the user is notified.
                BlockOrderManager.getInstance().add(pushMessage.getOrderId());
                NotificationUtils.sendPushNotify(context, pushMessage);
            } else if (PushAction.ACTION_PAY_COMPLETE == action) {//客户支付
                Intent intent = new Intent("com.priberix.dms.action.pay.complete");
                // The order id travels as an extra so receivers of the pay-complete broadcast can
                // tell which order was paid.
                intent.putExtra(PushAction.EXTRA_ORDER_ID, pushMessage.getOrderId());
                context.sendBroadcast(intent);
                NotificationUtils.sendPushNotify(context, pushMessage);
            } else if (PushAction.ACTION_REMOVE_TASK == action) {
                context.sendBroadcast(new Intent("com.priberix.dms.delivery_num_changed"));
                NotificationUtils.sendPushNotify(context, pushMessage);
            } else if (PushAction.ACTION_INTELLIGENT_ORDER == action) {
                // The urgent flag only adds a StringJsonRequest event; the sound, notification and
                // DeliveryImmediatelyEvent follow either way.
                if (pushMessage.getExtras().isHasUrgent()) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new StringJsonRequest());
                }
                NotificationUtils.playSoundAtDeliveryImmediately(context);
                NotificationUtils.sendPushNotify(context, pushMessage);
                org.greenrobot.eventbus.EventBus.getDefault().post(new DeliveryImmediatelyEvent());
            } else if (PushAction.ACTION_TASK_TIMEOUT == action) {
                NotificationUtils.playSoundTaskTimeOut(context);
                NotificationUtils.sendPushNotify(context, pushMessage);
            } else if (PushAction.ACTION_LOGOUT_FORCE == action) {//退出
                CommonUtils.appLogout();
            }else{
                NotificationUtils.sendPushNotify(context, pushMessage);
            }
        } else {
            // Without an action, a notification is shown only when the message has content.
            if (!DateUtils2.isEmpty(pushMessage.getContent())) {
                NotificationUtils.sendPushNotify(context, pushMessage);
            }
        }
    }


    /**
     * 过滤消息是否已经显示
     */
    private PushMessage filterHaveShow(final PushMessage pushMessage) {
        // A message with no push id cannot be deduplicated, so it is rejected and the caller drops
        // it.
        if (pushMessage.getPushId() == null) {
            Logger.e(TAG, "filterHaveShow, getPushId null");
            return null;
        }
        List<PushMessage> limitNum = PushMessage.queryByProp(new QueryConditionSetter() {
            @Override
            public void onSet(QueryBuilder queryBuilder) {
                queryBuilder.equal(PushMessage_.pushId, pushMessage.getPushId());
            }
        });

        // Only an unseen push id is saved, stamped with the current time as saveDate so the trim
        // query below can find the oldest entry.
        if (limitNum.isEmpty()) {
            pushMessage.setSaveDate(System.currentTimeMillis());
            pushMessage.save();

            List<PushMessage> pushMessageList = PushMessage.queryByProp(new QueryConditionSetter() {
                @Override
                public void onSet(QueryBuilder queryBuilder) {
                    // Sorted by saveDate ascending, so index 0 of the result is the oldest stored
                    // message.
                    queryBuilder.order(PushMessage_.saveDate);
                }
            });

            // Only the oldest push id is removed per save, and deleteByProp removes every row with
            // that id; with 21 rows one deletion returns to 20, while a larger excess shrinks by
            // one per new message.
            if (pushMessageList.size() > Max_cache_push_msg_count) {
                final PushMessage firstMsg = pushMessageList.get(0);
                PushMessage.deleteByProp(new QueryConditionSetter() {
                    @Override
                    public void onSet(QueryBuilder queryBuilder) {
                        queryBuilder.equal(PushMessage_.pushId, firstMsg.getPushId());
                    }
                });
            }

            // Returning the same instance tells the caller the message is new and has now been
            // recorded.
            return pushMessage;
        }
        return null;
    }

}
