/*
 * Receives push-service callbacks and turns transparent payloads into in-app actions and
 * notifications. Payloads arrive either through onReceiveMessageData, as JSON bytes parsed with
 * Gson, or through onStartCommand with ACTION_PULL_PUSH_MSG carrying a parcelled message, and both
 * go to processNotificationOnBackground. That method first drops duplicates by checking the pushId
 * against a LitePal table of recent messages. It then branches on the action code to send
 * broadcasts, post EventBus events, log out or play sounds, and on most paths ends by posting a
 * system notification. When a client id arrives it is stored in preferences and bound to the user
 * through GetuiUtils.
 */
package com.priberix.dms.getui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;

import com.priberix.dms.events.DeliveryRefreshEvent;
import com.priberix.dms.events.UrgentMessageEvent;
import com.priberix.dms.common.DMSApp;
import com.priberix.dms.common.log.Logger;
import com.priberix.dms.order.BlockOrderManager;
import com.priberix.dms.preference.PreferenceHelper;
import com.priberix.dms.utils.NotifyHelper;
import com.priberix.dms.utils.TimeUtils;
import com.priberix.dms.model.push.ActionBean;
import com.priberix.dms.model.push.PushMessage;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class GetuiIntentService extends GTIntentService {

    public static final String ACTION_PULL_PUSH_MSG = "action_pull_push_msg";
    private static final String TAG = "GetuiIntentService";
    /**
     * Upper bound on stored PushMessage rows; one extra row may exist briefly before the oldest is
     * removed.
     */
    private static final int Max_cache_push_msg_count = 20;//最多缓存20条推送消息数用于去重

    private static int cnt = 0;

    /**
     * 如果消息没有pushId或已在缓存列表中,返回null. 否则将缓存最新的20条消息.
     * @param pushMessage
     * @return
     */
    private PushMessage filterHaveShow(PushMessage pushMessage){
        // A message without pushId cannot be checked against the table, so it is treated as
        // already shown and the caller drops it.
        if(pushMessage.getPushId() == null){
            return null;
        }
        // The lookup by pushId decides whether the message is new; a new one is stamped with the
        // current time and saved, so saveDate can order the eviction below.
        List<PushMessage> list = DataSupport.where("pushId = ?", pushMessage.getPushId()).find(PushMessage.class);
        if(list.isEmpty()){
            pushMessage.setSaveDate(System.currentTimeMillis());
            pushMessage.save();
        } else {
            return null;//已经存在缓存列表中,返回null.
        }
        // Example: with 20 rows stored, saving a 21st makes the size 21 > 20, so rows with the
        // pushId of the earliest saveDate are deleted, leaving 20. Each call saves at most one
        // row, so one deletion per call is enough once the table holds at most 20 rows.
        List<PushMessage> messagesList = DataSupport.order(" saveDate ASC ").find(PushMessage.class);
        if(messagesList.size() > Max_cache_push_msg_count){
            DataSupport.deleteAll(PushMessage.class, "pushId = ?", messagesList.get(0).getPushId());
        }
        return pushMessage;
    }

    private void processNotificationOnBackground(Context context, PushMessage message) {
        // Parsed payloads may carry pushId only inside extras; copying it up lets the duplicate
        // filter use it.
        if (message.getPushId() == null) {
            message.setPushId(message.getExtras().getPushId());
        }
        Logger.d(TAG, "processNotificationOnBackground, message:" + message.toString());

        // Null means either no pushId or a pushId already recorded; in both cases nothing is shown
        // again.
        PushMessage pushMsg = filterHaveShow(message);
        if(pushMsg == null){
            Logger.d(TAG, "processNotificationOnBackground, have show :" + pushMsg);
            return;
        }

        // Codes 0, 2 and 8 return early, while 1, 3, 5, 6, 7, 9 and unlisted codes fall through to
        // the standard notification at the end. Code 0 is recorded in the table but stays silent.
        ActionBean actionBean = message.getAction();
        if (actionBean != null) {
            int actionCode = actionBean.getCode();
            if (actionCode == 0) {
                return;
            } else if (2 == actionCode){
                // Code 2 closes every activity and clears the login, with no notification.
                DMSApp dmsApp = (DMSApp) context.getApplicationContext();
                dmsApp.exitAllActivity();
                dmsApp.exitLogin();
                Logger.d(TAG,"[ACTION LOGOUT FORCELY]");
                return;
            } else if (1 == actionCode) {
                // Code 1 tells listeners the delivery count changed and plays the new-task sound;
                // codes 3 and 5 send the same broadcast without sound.
                context.sendBroadcast(new Intent("com.priberix.dms.delivery_num_changed"));
                NotifyHelper.playSoundNewTask(context);
            } else if (5 == actionCode) {
                Intent intent = new Intent("com.priberix.dms.delivery_num_changed");
                context.sendBroadcast(intent);
            } else if(6 == actionCode){
                // Code 6 records the order id with the block-order manager.
                BlockOrderManager.getInstance().add(message.getOrderId());
            } else if (7 == actionCode) {
                // Code 7 passes the order id to listeners of the payment-complete broadcast.
                Intent intent = new Intent("com.priberix.dms.action.pay.complete");
                intent.putExtra("orderId", message.getOrderId());
                context.sendBroadcast(intent);
            } else if (3 == actionCode) {
                Intent intent = new Intent("com.priberix.dms.delivery_num_changed");
                context.sendBroadcast(intent);
            } else if (8 == actionCode) {
                // Code 8 posts its own notification and a refresh event, then returns so the
                // notification is not sent twice. The urgent event is posted only when extras flag
                // it.
                if(message.getExtras().isHasUrgent()){
                    EventBus.getDefault().post(new UrgentMessageEvent());
                }
                NotifyHelper.playSoundAtDeliveryImmediately(context);
                NotifyHelper.sendPushNotify(context, message);
                EventBus.getDefault().post(new DeliveryRefreshEvent());
                return;
            } else if (9 == actionCode){
                NotifyHelper.playSoundTaskTimeOut(context);
            }
        } else if (TimeUtils.isEmpty(message.getContent())) {
            return;
        }
        NotifyHelper.sendPushNotify(context, message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Logger.d(TAG, "onNotificationMessageArrived -> appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() + "\nmessageid = " + msg.getMessageId()
                + "\npkg = " + msg.getPkgName() + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        //点击通知栏走的逻辑；
        Logger.d(TAG, "onNotificationMessageClicked -> appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() + "\nmessageid = " + msg.getMessageId()
                + "\npkg = " + msg.getPkgName() + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    @Override
    public void onReceiveClientId(Context context, String cid) {
        Logger.d(TAG, "onReceiveClientId -> clientid = " + cid);
        printGetuiInfo();
        // Empty client ids are ignored; a valid one is stored under the key GetuiUtils reads, then
        // bound to the current user on the server.
        if (!TimeUtils.isEmpty(cid)) {
            //发送到服务端；
            PreferenceHelper.save("getui.registration.Id", cid);
            GetuiUtils.registerGetui(DMSApp.getInstance());
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Logger.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Logger.d(TAG, "onReceiveMessageData -> appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
                + "\ncid = " + cid);

        if (payload == null) {
            Logger.e(TAG, "receiver payload = null");
        } else {
            try {
                // Bytes are decoded with the platform default charset.
                String dataPayload = new String(payload);
                Logger.d(TAG, "payload = " + dataPayload);
                PushMessage message = new Gson().fromJson(dataPayload, PushMessage.class);
                processNotificationOnBackground(context, message);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "exception = " + e.getMessage());
            }
        }

        Logger.d(TAG, "----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Logger.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Logger.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // The system may restart the service with a null intent, so the action is read
        // defensively.
        String action = intent != null ? intent.getAction() : null;
        Logger.d(TAG, "onStartCommand action = " + action);

        if(action != null && action.equals(ACTION_PULL_PUSH_MSG)){
            // Messages pulled this way arrive as a Parcelable extra and take the same
            // duplicate-filter path as transmitted payloads.
            PushMessage message = intent.getParcelableExtra("pushMessage");
            Logger.d(TAG, "onStartCommand pushMessage = " + message);
            processNotificationOnBackground(this, message);
        }
        // Delegating keeps the push SDK's own start handling for every intent, including the
        // pulled ones.
        return super.onStartCommand(intent, flags, startId);
    }

    public void printGetuiInfo(){
        try {
            PackageManager pm = this.getPackageManager();
            // Reads the app id and key from manifest meta-data only for logging; failures are
            // printed and ignored.
            ApplicationInfo info = pm.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Logger.d(TAG," getui Info == "+"appId:"+info.metaData.getString("GETUI_APP_ID")
            +" appkey:"+info.metaData.getString("GETUI_APP_KEY"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
