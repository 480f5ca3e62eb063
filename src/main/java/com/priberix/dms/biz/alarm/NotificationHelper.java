/*
 * Builds basic notifications on the "dms_app_default" channel and hands out a lazily fetched
 * NotificationManager. On Android O and later the constructor registers that channel, so an
 * instance can build for it right away. getNotification returns an unbuilt
 * NotificationCompat.Builder with the title, text, launcher icon and auto-cancel already set,
 * which the caller may extend before building it and posting it through getManager.
 */
package com.priberix.dms.biz.alarm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.priberix.dms.R;

public class NotificationHelper extends ContextWrapper {

    /**
     * Cached by getManager and null until it is first requested.
     */
    private NotificationManager manager;

    public NotificationHelper(Context base) {
        super(base);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createChannel();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel() {
        NotificationChannel channel = new NotificationChannel("dms_app_default", "dms_app_Default Channel", NotificationManager.IMPORTANCE_DEFAULT);
        channel.canBypassDnd();
        channel.enableLights(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        channel.setLightColor(Color.RED);
        channel.canShowBadge();
        channel.enableVibration(true);
        channel.getAudioAttributes();
        channel.getGroup();
        channel.setBypassDnd(true);
        channel.setVibrationPattern(new long[]{100, 100, 200});
        channel.shouldShowLights();
        // Registration goes through getManager, so on O and later the manager field is already
        // filled once construction ends.
        getManager().createNotificationChannel(channel);
    }

    public NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    public NotificationCompat.Builder getNotification(String title, String body) {
        NotificationCompat.Builder builder = null;
        // On O and later the builder targets the channel the constructor created. Earlier versions
        // have no channels, so the priority set below decides how the notification is shown
        // instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(getApplicationContext(), "dms_app_default");
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setAutoCancel(true);

        return builder;
    }
}
