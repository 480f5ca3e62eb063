/*
 * Receives alarm broadcasts. For a task alarm it shows a notification for a delivery task, but
 * only if the task is still in DeliveryManager's cached list. It then asks NotificationUtils to
 * schedule the next task alarm. Start-GPS and stop-GPS alarms are passed to DMSService, which
 * handles them in onStartCommand.
 */
package com.priberix.dms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priberix.dms.biz.alarm.NotificationUtils;
import com.priberix.dms.biz.delivery.DeliveryManager;
import com.priberix.dms.log.Logger;
import com.priberix.dms.model.response.DeliveryTaskInfo;
import com.priberix.dms.service.DMSService;

public class TaskAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i("TaskAlarmReceiver", "onReceive : " + intent);
        if (intent != null) {
            if ("com.priberix.dms.action.task.alarm".equals(intent.getAction())) {
                // The extra holds an app-defined Parcelable, so the app's class loader must be set
                // before unmarshalling it.
                intent.setExtrasClassLoader(DeliveryTaskInfo.class.getClassLoader());
                DeliveryTaskInfo deliveryTaskInfo = intent.getParcelableExtra("com.priberix.dms.delivery_task_info");
                // 任务仍在缓存的配送列表中才触发通知
                if (deliveryTaskInfo != null) {
                    DeliveryManager deliveryManager = DeliveryManager.getInstance();
                    // indexOf matches by DeliveryTaskInfo's equals. A task no longer in the cache
                    // returns here, so it gets no notification and no rescheduling from this
                    // receipt.
                    int index = deliveryManager.getCachedDeliveryList().indexOf(deliveryTaskInfo);
                    if (index == -1) return;
                    NotificationUtils.sendMessageNotification(deliveryTaskInfo);
                    // 更新下次 启动闹钟 和下次推送时间
                    NotificationUtils.scheduleNextTaskAlarm(context);
                }
            } else if ("com.priberix.dms.action.start.gps".equals(intent.getAction())
                    || "com.priberix.dms.action.stop.gps".equals(intent.getAction())) {
                Logger.d("TaskAlarmReceiver", "onReceive Action = " + intent.getAction());
                // The alarm's action is passed on unchanged as the service start action.
                DMSService.startService(context, intent.getAction());
            }

        }
    }
}
