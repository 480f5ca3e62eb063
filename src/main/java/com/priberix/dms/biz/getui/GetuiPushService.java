package com.priberix.dms.biz.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push SDK's own service, named to PushManager.initialize in DMSApp; the SDK runs its connection in it.
 */
public class GetuiPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
