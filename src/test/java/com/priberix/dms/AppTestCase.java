package com.priberix.dms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.priberix.dms.biz.basic.BasicDataManager;
import com.priberix.dms.biz.delivery.DeliveryManager;
import com.priberix.dms.model.response.DeliveryTaskInfo;
import com.priberix.dms.model.response.OperationRecords;
import com.priberix.dms.ui.activity.helper.LeaveStoreFloatHelper;
import com.priberix.dms.ui.activity.login.SplashActivity;
import com.priberix.dms.util.LocationHelper;
import com.yhao.floatwindow.FloatWindow;
import com.priberix.dms.util.UpgradeUtils;
import com.priberix.language.MultiLanguageManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app as Android would, against the backend stand-in (fresh state for each test class):
 * the launcher with its permissions granted, then the screens it opens. Every test class runs with real
 * bitmaps, as the start does: one sandbox configuration, so one class loader holds ObjectBox's native engine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {

    protected static BackendServer server;
    protected DMSApp app;
    /** The screens next() built, bottom to top: the back stack. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void grantPermissions() {
        app = (DMSApp) RuntimeEnvironment.getApplication();
        // As the user does in the permission dialog.
        shadowOf(app).grantPermissions(SplashActivity.PERMISSIONS);
    }

    /**
     * Each test is a new app process on a phone whose speaker plays the app's sounds for a second and
     * whose storage is there: nothing of an earlier test's app (upgrade dialog, location, leave-store
     * window, language manager) is left.
     */
    @Before
    public void newProcess() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UpgradeUtils.upgrading = false;
        LocationHelper location = (LocationHelper) forget(LocationHelper.class);
        if (location != null) {
            location.destroy();
        }
        forget(LeaveStoreFloatHelper.class);
        forget(MultiLanguageManager.class);
        FloatWindow.destroy("FloatWindowUtil");
    }

    /** Clears the class's singleton field "instance" and returns what it held. */
    private static Object forget(Class<?> singleton) throws Exception {
        Field f = singleton.getDeclaredField("instance");
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, null);
        return old;
    }

    /** Launches the app and returns the screen the splash hands over to. */
    protected Activity start() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(2500);
        return next();
    }

    /** Starts the app and logs the driver in; returns the screen after login. */
    protected Activity login(String account, String password) {
        Activity login = start();
        type(login, R.id.til_acc, account);
        type(login, R.id.til_pwd, password);
        View treaty = login.findViewById(R.id.cb_treaty);
        waitUntil(() -> treaty.isShown());
        treaty.performClick();
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> peekNext() != null);
        return next();
    }

    /**
     * Builds the activity the app started last, as the system would: a singleTask one already open
     * gets the intent instead, and the screens above it close.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        screens.removeIf(c -> c.get().isFinishing());
        ActivityInfo info = intent.resolveActivityInfo(app.getPackageManager(), 0);
        for (int i = 0; info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && i < screens.size(); i++) {
            if (screens.get(i).get().getClass().getName().equals(info.name)) {
                while (screens.size() > i + 1) {
                    ActivityController<? extends Activity> above = screens.remove(i + 1);
                    above.get().finish();
                    above.close();
                }
                return (T) screens.get(i).pause().newIntent(intent).resume().get();
            }
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
            screens.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The Back key on the top screen; returns the screen then on top. */
    protected Activity back() {
        screens.removeIf(c -> c.get().isFinishing());
        screens.get(screens.size() - 1).get().onBackPressed();
        idle();
        screens.removeIf(c -> c.get().isFinishing());
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    protected Intent peekNext() {
        return shadowOf(app).peekNextStartedActivity();
    }

    protected void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        EditText edit = view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (EditText) view;
        edit.setText(text);
    }

    protected void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The latest toast's text, also where the app shows it in a view of its own. */
    protected String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : texts(toast.getView());
    }

    /** Every text a view shows, one after another. */
    protected static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(texts(group.getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The phone's wifi goes down or comes up (the only network: mobile stays down). */
    protected void online(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** Loads the driver's delivery list into the app's cache, as the delivery screen does. */
    protected List<DeliveryTaskInfo> loadDeliveryList() {
        AtomicBoolean done = new AtomicBoolean();
        DeliveryManager.getInstance().getDeliveryDataByAsync((ok, list) -> done.set(ok));
        waitUntil(done::get);
        return DeliveryManager.getInstance().getCachedDeliveryList();
    }

    /** With the network off, the first delivery task is confirmed as received by the customer; returns it. */
    protected DeliveryTaskInfo deliverFirstTaskOffline() {
        DeliveryTaskInfo task = loadDeliveryList().get(0);
        online(false);
        OperationRecords records = new OperationRecords();
        records.setConsignee(1);
        records.setProcessTime(BasicDataManager.getInstance().getServerTime());
        task.setOperationRecords(records);
        AtomicBoolean done = new AtomicBoolean();
        DeliveryManager.getInstance().deliveryWell(task, (ok, r) -> done.set(ok));
        waitUntil(done::get);
        return task;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the app's background requests finish, running what they post to the main thread. */
    protected void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
