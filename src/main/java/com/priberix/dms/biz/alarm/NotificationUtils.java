/*
 * Plays the app's alert sounds and posts, schedules and clears its notifications. Sounds come from
 * a soft-referenced cache that holds one Ringtone per raw resource. scheduleNextTaskAlarm asks
 * calcNextAlarmTask for the delivering task whose reminder is due soonest and sets one RTC_WAKEUP
 * broadcast to TaskAlarmReceiver, or cancels that broadcast when no task qualifies.
 * sendMessageNotification posts the reminder for a single task. sendPushNotify posts push messages
 * through NotificationHelper, then wakes the screen and dismisses the keyguard. Task times are the
 * shipment end time plus BasicDataManager's delta.
 */
package com.priberix.dms.biz.alarm;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.alibaba.fastjson.JSONObject;
import com.priberix.dms.DMSApp;
import com.priberix.dms.R;
import com.priberix.dms.biz.basic.BasicDataManager;
import com.priberix.dms.biz.core.DeliveryStatusUtil;
import com.priberix.dms.biz.delivery.DeliveryManager;
import com.priberix.dms.log.Logger;
import com.priberix.dms.model.push.PushMessage;
import com.priberix.dms.model.response.DeliveryTaskInfo;
import com.priberix.dms.receiver.NotificationClickReceiver;
import com.priberix.dms.receiver.TaskAlarmReceiver;
import com.priberix.dms.ui.activity.MainActivity;
import com.priberix.dms.ui.activity.delivery.DeliveryActivity;
import com.priberix.dms.util.DateUtils2;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Notification 管理
 *
 */
public class NotificationUtils {

    /**
     * Channel for task reminders. sendMessageNotification creates it on demand on O and later.
     */
    private static final String TASK_ALARM_CHANNEL_ID = "task_alarm";

    /**
     * The soft reference lets the system reclaim all cached ringtones under memory pressure, and
     * getRingtone rebuilds the map once it has been cleared.
     */
    private static SoftReference<Map<Integer, Ringtone>> ringtoneCache =
        new SoftReference<Map<Integer, Ringtone>>(new HashMap<Integer, Ringtone>());

    private static Ringtone getRingtone(Context context, int soundId) {
        Map<Integer, Ringtone> ringtoneMap = ringtoneCache.get();
        if (ringtoneMap == null) {
            ringtoneMap = new HashMap<Integer, Ringtone>();
            ringtoneCache = new SoftReference<Map<Integer, Ringtone>>(ringtoneMap);
        }
        // Keyed by raw resource id, so each sound has one shared Ringtone, and the play methods
        // can check whether that sound is already playing.
        Ringtone ringtone = ringtoneMap.get(soundId);
        if (ringtone == null) {
            Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId);
            // The application context is used so that the cached Ringtone does not hold on to the
            // caller's context.
            ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), uri);
            ringtoneMap.put(soundId, ringtone);
        }
        return ringtone;
    }

    public static void playSoundAtDeliveryImmediately(Context context) {
        Ringtone mp = getRingtone(context, R.raw.delivery_immediately);
        // A sound that is already playing is left alone rather than restarted. Each play method
        // below uses the same check.
        if (!mp.isPlaying()) {
            mp.play();
        }
    }

    public static void playSoundTaskTimeOut(Context context) {
        Ringtone mp = getRingtone(context, R.raw.order_revoke_timeout);
        if (!mp.isPlaying()) {
            mp.play();
        }

    }

    public static void playSoundNewTask(Context context) {
        Ringtone mp = getRingtone(context, R.raw.new_task);
        if (!mp.isPlaying()) {
            mp.play();
        }
    }

    public static void playSoundTakeOrderSucces(Context context) {
        Ringtone mp = getRingtone(context, R.raw.snatch_success);
        if (!mp.isPlaying()) {
            mp.play();
        }
    }

    public static void playSoundTakeOrderFail(Context context) {
        Ringtone mp = getRingtone(context, R.raw.snatch_failed);
        if (!mp.isPlaying()) {
            mp.play();
        }
    }

    /**
     * Holds the text, icons and tap intent for one task reminder. fill must run before the fields
     * are read, because only the icons have defaults.
     */
    static class TaskNotification {

        String ticker = null;

        String title = null;

        String contentText = null;

        int smallIcon = R.mipmap.ic_launcher;

        int largeIcon = R.mipmap.ic_launcher;

        PendingIntent contentIntent = null;

        void fill(Context context, DeliveryTaskInfo taskInfo) {
            long now = System.currentTimeMillis();
            int minutes = 10;
            long deltaTime = BasicDataManager.getInstance().getDeltaTime();
            // The reminder says 10 minutes unless the 8-minute mark before the adjusted end time
            // has passed. Example with a delta of 0: an end at now+9 min puts the mark at now+1
            // min, so the text says 10; an end at now+7 min puts it at now-1 min, so it says 5.
            long remindToDeleveryAlarm = taskInfo.getShipmentEndTime() + deltaTime - 8 * 60 * 1000L;
            if (now >= remindToDeleveryAlarm) {
                minutes = 5;
            }
            // The order id and the minutes fill the resource's format arguments. The same text
            // becomes both the ticker and the content.
            ticker = context.getString(R.string.common_notification_content, String.valueOf(taskInfo.getOrderId()),
                minutes);
            Logger.i("Tast Alarm at " + DateUtils2.getDateTime(now) + " content:" + ticker);
            title = context.getString(R.string.app_name);
            contentText = ticker;

            Intent delivery = new Intent(context, DeliveryActivity.class);
            delivery.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Uses request code 0 and an intent without extras, so every reminder opens
            // DeliveryActivity the same way. CLEAR_TOP drops any activities above an existing
            // instance.
            contentIntent = PendingIntent.getActivity(context, 0, delivery, PendingIntent.FLAG_UPDATE_CURRENT);

            addBackStack(context, MainActivity.class);
        }

        void addBackStack(Context context, Class<?> clazz) {
            TaskStackBuilder.create(context).addParentStack(clazz);
        }

    }

    public static void sendMessageNotification(DeliveryTaskInfo taskInfo) {
        // A null task posts nothing.
        if (taskInfo == null) {
            return;
        }

        Context context = DMSApp.getContext();
        NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        TaskNotification taskNotify = new TaskNotification();
        taskNotify.fill(context, taskInfo);

        Resources res = context.getResources();
        // The channel is created on every call. Registering an existing channel id again keeps the
        // user's settings for that channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(TASK_ALARM_CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context, TASK_ALARM_CHANNEL_ID);
        // The pattern waits 500 ms, then vibrates for 300 ms. Vibration, lights and sound set on
        // the builder take effect before O; from O on, the task_alarm channel's settings govern
        // them.
        long[] vibrate = new long[] {500L, 300L};
        mNotifyBuilder.setContentIntent(taskNotify.contentIntent)
            .setSmallIcon(taskNotify.smallIcon)
            .setLargeIcon(BitmapFactory.decodeResource(res, taskNotify.largeIcon))
            .setTicker(taskNotify.ticker)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setContentTitle(taskNotify.title)
            .setContentText(taskNotify.contentText)
            .setVibrate(vibrate)
            .setLights(Color.BLUE, 500, 500)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        Notification notify = mNotifyBuilder.build();

        // 以订单号的hashCode作为通知ID，同一订单的通知会相互替换
        notificationManager.notify(taskInfo.getOrderId().hashCode(), notify);
    }

    /**
     * schedule the next task alarm
     *
     * @param context Context
     */
    public static void scheduleNextTaskAlarm(Context context) {
        // Any exception is printed and swallowed, so callers never see a scheduling failure.
        try {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            DeliveryTaskInfo nextTask = calcNextAlarmTask();

            if (nextTask != null) {
                // 服务器时间 + delta 时间
                long deltaTime = BasicDataManager.getInstance().getDeltaTime();
                long serverTime = nextTask.getShipmentEndTime() + deltaTime;

                //提醒时间计算
                long currentLocalTime = System.currentTimeMillis();
                // Aims for 10 minutes before the adjusted end time and falls back to 5 minutes
                // when that moment has already passed. Example: an end at now+7 min gives now-3
                // min, which has passed, so the alarm is set for now+2 min.
                long alarmTime = serverTime - 10 * 60 * 1000L;
                if (currentLocalTime > alarmTime) {
                    alarmTime = serverTime - 5 * 60 * 1000L;
                    //如果当前超过了超时的提醒时间，就在派送超时时间前5分钟提醒
                }

                Intent intent = new Intent(context, TaskAlarmReceiver.class);
                intent.setAction("com.priberix.dms.action.task.alarm");
                // The task travels as a Parcelable extra, so DeliveryTaskInfo must implement
                // Parcelable; otherwise this cast throws into the catch below.
                intent.putExtra("com.priberix.dms.delivery_task_info", (Parcelable) nextTask);
                // The receiver, action and request code 0 are the same each time, so
                // FLAG_UPDATE_CURRENT replaces the previous alarm and its extra. Only one task
                // alarm is pending at a time.
                am.set(AlarmManager.RTC_WAKEUP, alarmTime,
                    PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                String dateTime = DateUtils2.getDateTime(alarmTime);
                Logger.i("Next Alarm (" + nextTask.getOrderId() + ") scheduled at:" + dateTime);
            } else {
                Intent intent = new Intent(context, TaskAlarmReceiver.class);
                intent.setAction("com.priberix.dms.action.task.alarm");
                // Intent matching ignores extras, so this cancels the alarm set above no matter
                // which task it carried.
                am.cancel(PendingIntent.getBroadcast(context, 0, intent, 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Considers cached tasks that are delivering and whose 5-minute mark before the adjusted end
     * time has not yet passed, and returns the one with the earliest reminder time. A task's
     * reminder is its 10-minute mark while that is still ahead, otherwise its 5-minute mark.
     * Returns null for a null or empty list, or when no task qualifies.
     */
    public static DeliveryTaskInfo calcNextAlarmTask() {
        List<DeliveryTaskInfo> taskList = DeliveryManager.getInstance().getCachedDeliveryList();
        DeliveryTaskInfo nextTask = null;
        long minAlarmTimeStamp = 0;
        long deltaTime = BasicDataManager.getInstance().getDeltaTime();

        long now = System.currentTimeMillis();
        if (taskList != null && taskList.size() > 0) {
            for (int i = 0; i < taskList.size(); i++) {
                DeliveryTaskInfo taskItem = taskList.get(i);
                long taskAlarmTimestamp = taskItem.getShipmentEndTime() + deltaTime - 5 * 60 * 1000L;
                long autoCancelAlarmTimestamp = taskItem.getShipmentEndTime() + deltaTime - 10 * 60 * 1000L;
                // Example with a delta of 0: a task ending at now+30 min has marks at now+25 and
                // now+20. A task ending at now+7 min has marks at now+2 and now-3. A task ending
                // at now+4 min has its 5-minute mark at now-1, so it is skipped.
                if (DeliveryStatusUtil.isDelivering(taskItem.getWaybillStatusCode()) && now <= taskAlarmTimestamp) {
                    if (nextTask == null) {
                        //autoCancelAlarmTimestamp 有可能小于当前时间，如果这样取时间为taskAlarmTimestamp 否则提前点提醒
                        if (now < autoCancelAlarmTimestamp) {
                            taskAlarmTimestamp = autoCancelAlarmTimestamp;
                        }
                        minAlarmTimeStamp = taskAlarmTimestamp;
                        nextTask = taskItem;
                    } else {
                        // For later candidates the future 10-minute mark is tried first, then the
                        // 5-minute mark. Continuing the example: the now+30 task sets the minimum
                        // to now+20. The now+7 task's 10-minute mark has passed, but its now+2
                        // mark beats now+20, so it becomes the next task.
                        if (now <= autoCancelAlarmTimestamp && autoCancelAlarmTimestamp < minAlarmTimeStamp) {
                            minAlarmTimeStamp = autoCancelAlarmTimestamp;
                            nextTask = taskItem;
                        } else if (taskAlarmTimestamp < minAlarmTimeStamp) {
                            minAlarmTimeStamp = taskAlarmTimestamp;
                            nextTask = taskItem;
                        }
                    }
                }
            }
        }
        return nextTask;
    }

    public static void sendPushNotify(Context context, PushMessage pushMessage) {
        Logger.d("NotificationUtils", "sendPushNotify");
        // Every exception is logged and dropped, so a bad message never reaches the caller.
        try {
            String title = pushMessage.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = context.getResources().getString(R.string.app_name);
            }
            String content = pushMessage.getContent();
            // If DateUtils2 reports the content empty, nothing is posted. An empty title was
            // already replaced with the app name.
            if (DateUtils2.isEmpty(content)) {
                Logger.d("NotificationUtils", "content is null when show notify");
                return;
            }
            NotificationHelper mHelper = new NotificationHelper(context);
            NotificationCompat.Builder builder = mHelper.getNotification(title, content);
            // Stays 0 when the action or its code cannot be read, so all such messages share id 0.
            int code = 0;
            try {
                code = pushMessage.getAction().getCode();
            } catch (Exception e) {
            }
            // 先取消同ID的旧通知
            cancelNotify(context, code);
            //通知声音、振动、灯光
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

            Intent intent = new Intent(context, NotificationClickReceiver.class).setAction(NotificationClickReceiver.clickAction);
            intent.putExtra("extras", JSONObject.toJSONString(pushMessage));
            // The action code serves as both the PendingIntent request code and the notification
            // id. Messages with the same code therefore replace each other's notification and,
            // through FLAG_UPDATE_CURRENT, its click extras.
            PendingIntent pi = PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pi);
            Notification notification = builder.build();
            mHelper.getManager().notify(code, notification);
            // Runs after posting, so the screen wakes for the new notification.
            wakeUpAndUnlock();
        } catch (Exception e) {
            Logger.e("NotificationUtils", e.getMessage());
        }
    }

    public static void wakeUpAndUnlock() {
        // The wake lock is taken only when the screen is off. The keyguard steps below run on
        // every call.
        PowerManager pm = (PowerManager) DMSApp.getContext().getSystemService(Context.POWER_SERVICE);
        // 点亮屏幕
        if (!pm.isScreenOn()) {
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "priberix:bright");
            wl.acquire(10000);
            wl.release();
        }
        // 解锁
        KeyguardManager km = (KeyguardManager) DMSApp.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        //屏幕锁定
        kl.reenableKeyguard();
        //解锁
        kl.disableKeyguard();
        // The keyguard comes back when the wake-up's 10 s are over, so the device is not left unlocked.
        new Handler(Looper.getMainLooper()).postDelayed(kl::reenableKeyguard, 10000);
    }

    /**
     * 根据id删除指定的通知
     */
    public static void cancelNotify(Context context, int id) {
        // Failures are only logged. Cancelling an id that has no notification showing does
        // nothing.
        try {
            NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(id);
            Logger.i("NotificationUtils", "cancel id : " + id);
        } catch (Exception e) {
            Logger.e("NotificationUtils", "exception" + e.getMessage());
        }
    }
}
