// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (not served). There is no cloud:
// initialize() makes an in-memory client id, and the host (or a server stand-in) hands a
// transmitted message to the registered GTIntentService through deliverPayload().
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context appContext;
    private String clientId;
    private Class<? extends GTIntentService> serviceClass;
    private GTIntentService service;
    private boolean pushOn = true;
    private int taskSeq;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the (local) push client: makes the client id and reports it once a service is registered. */
    public synchronized void initialize(Context context, Class<? extends Service> userServiceClass) {
        attach(context);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        announceClientId();
    }

    /** Names the GTIntentService subclass that receives client id, messages and state changes. */
    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> cls) {
        attach(context);
        if (cls != serviceClass) {
            serviceClass = cls;
            service = null;
        }
        announceClientId();
    }

    public synchronized void turnOffPush(Context context) {
        if (pushOn) {
            pushOn = false;
            postOnlineState(false);
        }
    }

    public synchronized void turnOnPush(Context context) {
        if (!pushOn) {
            pushOn = true;
            postOnlineState(true);
        }
    }

    public synchronized boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public synchronized String getClientid(Context context) {
        return clientId;
    }

    /** Receipt for a handled message; accepted only while the client is running and both ids are known. */
    public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return clientId != null && taskId != null && messageId != null;
    }

    /**
     * Host hook: delivers a transmitted message (the raw payload bytes) to the registered
     * service's onReceiveMessageData. Runs at once on the main thread, or is posted to it.
     * Returns false while push is off, not initialized, or no service is registered.
     */
    public static boolean deliverPayload(Context context, byte[] payload) {
        return INSTANCE.deliver(context, payload);
    }

    private boolean deliver(Context context, byte[] payload) {
        final GTTransmitMessage msg = new GTTransmitMessage();
        synchronized (this) {
            if (!pushOn || clientId == null || serviceClass == null) {
                return false;
            }
            attach(context);
            msg.setAppid(appId());
            msg.setTaskId("TASK_" + (++taskSeq));
            msg.setMessageId(UUID.randomUUID().toString());
            msg.setPkgName(appContext.getPackageName());
            msg.setClientId(clientId);
            msg.setPayload(payload);
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                GTIntentService s = service();
                if (s != null) {
                    s.onReceiveMessageData(appContext, msg);
                }
            }
        });
        return true;
    }

    /** Keeps the application context; a new application object (a new app process) gets a new service instance. */
    private void attach(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            app = app != null ? app : context;
            if (app != appContext) {
                appContext = app;
                service = null;
            }
        }
        GTServiceManager.context = appContext;
    }

    private void announceClientId() {
        if (clientId == null || serviceClass == null || !pushOn) {
            return;
        }
        final String cid = clientId;
        main.post(new Runnable() {
            @Override
            public void run() {
                GTIntentService s = service();
                if (s != null) {
                    s.onReceiveServicePid(appContext, Process.myPid());
                    s.onReceiveClientId(appContext, cid);
                    s.onReceiveOnlineState(appContext, true);
                }
            }
        });
    }

    private void postOnlineState(final boolean online) {
        if (clientId == null || serviceClass == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                GTIntentService s = service();
                if (s != null) {
                    s.onReceiveOnlineState(appContext, online);
                }
            }
        });
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }

    /** The one service instance, made on first use with the application context as its base. */
    private synchronized GTIntentService service() {
        if (service == null && serviceClass != null) {
            try {
                GTIntentService s = serviceClass.getDeclaredConstructor().newInstance();
                s.attachForPush(appContext);
                s.onCreate();
                service = s;
            } catch (Exception e) {
                Log.e(TAG, "cannot create " + serviceClass.getName(), e);
            }
        }
        return service;
    }

    private String appId() {
        try {
            ApplicationInfo info = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("GETUI_APP_ID") != null) {
                return info.metaData.getString("GETUI_APP_ID");
            }
        } catch (Exception ignored) {
            // no meta-data: fall through
        }
        return "";
    }
}
