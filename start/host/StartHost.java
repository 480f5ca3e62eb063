// The start: runs the app the way a phone runs it, inside Robolectric, with the backend stand-in on
// port 443 (the app's *.example hosts reach it through stubs/server/hosts). It launches the launcher
// activity from the manifest, follows every activity and service the app starts, answers the
// permission dialog as a user tapping Allow, and plays a steps file (-Dsteps=...), printing each
// screen and saving it as target/screens/NN-<Activity>.png.   Run: mvn -Pstart test -Dsteps=start/steps/x.steps
// Steps, one a line:  tap <id> [n] | tap "<text>" | pick "<text>" | type <id> <text> | back | wait <s>
//                     | hold <id>|"<text>"   (a long press)
//                     | network off|on | gps <lat> <lng> | set <property> [value] | # comment
//                     | notice <userId> <action> <orderId> "<title>" "<content>"   (queued at the server for the app's poll)
//                     | notification "<text>"   (taps the status-bar notification showing the text)
//                     | server-gps <userId>   (prints the GPS points the server stored for the driver)
//                     | due <orderId> <minutes>   (the server moves the task's delivery deadline to minutes from now)
//                     | order <orderId> <status>|gone   (the back office sets the order's status, or the server forgets it)
//                     | sleep <s>   (the phone lies still for s seconds of its wall clock, which is the real one)
//                     | code <id> <phone>   (types the last SMS code the server sent to the phone, as read off it)
//                     | server-task <orderId>   (prints the task's status and what the app sent, as the server holds them)
//                     | server-files   (prints the files uploaded to the server and saves copies to target/uploads)
//                     | garble <path or interfaceCode>   (the server's next answer to it is not JSON, as from a broken gateway)
//                     | boot   (the system's BOOT_COMPLETED broadcast)
package host;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import backend.BackendServer;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartHost {
    /** Set when the app calls System.exit: the phone would end the process; the host ends the run. */
    static volatile boolean quit, exitAllowed = true, networkOff;
    static BackendServer backend;
    /** Threads not counted as the app's background work: the JVM's, the test runner's, the backend's dispatcher. */
    static final Set<Thread> quietThreads = Collections.synchronizedSet(new HashSet<>());

    /** Lets System.exit end the run, not the JVM, while the app runs; refuses connections while the network is off. */
    static final class Phone extends SecurityManager {
        @Override public void checkPermission(Permission p) { }
        @Override public void checkPermission(Permission p, Object context) { }
        @Override public void checkExit(int status) {
            if (exitAllowed) return;
            quit = true;
            throw new SecurityException("the app ended its process (System.exit(" + status + ")); the start host stops the run");
        }
        @Override public void checkConnect(String host, int port) {
            if (!networkOff) return;
            if (port == -1 && !host.equals("localhost")) sneaky(new UnknownHostException(host + ": the phone's network is off"));
            if (port != -1) sneaky(new ConnectException("the phone's network is off"));
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> void sneaky(Throwable t) throws T { throw (T) t; }
    }

    @BeforeClass public static void backendUp() throws Exception {
        backend = BackendServer.start(Integer.getInteger("start.port", 443));
        System.out.println("[start] backend stand-in on https port " + backend.port());
        quietThreads.addAll(Thread.getAllStackTraces().keySet());
        System.setSecurityManager(new Phone());
        exitAllowed = false;
    }

    @AfterClass public static void backendDown() {
        exitAllowed = true;
        System.setSecurityManager(null);
        if (backend != null) backend.stop();
    }

    // ---------------------------------------------------------------- the run

    /** One activity on the back stack, with the request code it was started for (-1 if none). */
    static final class Entry {
        final ActivityController<? extends Activity> ctl; final Intent intent; final int requestCode;
        Entry(ActivityController<? extends Activity> ctl, Intent intent, int requestCode) { this.ctl = ctl; this.intent = intent; this.requestCode = requestCode; }
        Activity a() { return ctl.get(); }
    }

    final List<Entry> stack = new ArrayList<>();
    final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    Application app;
    ShadowLooper main;
    Screen screen;
    NetworkInfo savedNetwork;
    Location gpsFix;
    long gpsAt;
    int serviceStartId;

    @Test public void run() throws Exception {
        ShadowAlarmManager.setAutoSchedule(true);   // alarms fire when phone time passes
        Robolectric.setupContentProvider(com.android.providers.media.MediaProvider.class, "media");   // the device's media store (see the stand-in)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));   // the speaker plays the app's sounds
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // the phone's storage is there (the app's log files)
        app = RuntimeEnvironment.getApplication();
        main = shadowOf(Looper.getMainLooper());
        screen = new Screen(new File(System.getProperty("start.basedir", "."), "target/screens"));
        for (String p : new String[]{"dms.camera.image", "dms.picker.images", "dms.signature.image"}) {
            String v = System.getProperty(p);
            if (v != null && v.isEmpty()) System.clearProperty(p);
            else if (v != null) System.out.println("[start] " + p + " = " + v);
        }
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        if (!lm.isLocationEnabled()) shadowOf(lm).setLocationEnabled(true);
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!lm.isProviderEnabled(p)) shadowOf(lm).setProviderEnabled(p, true);
        }

        List<String> steps = readSteps();
        String launcher = launcherActivity();
        System.out.println("[start] the application " + app.getClass().getName() + " is up; launching " + launcher);
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app, launcher).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launch(launch, -1);
            settle();
            if (show("start")) return;
            // like a person looking at the launch screen: phone time runs until it moves on (at most 5 s)
            Activity first = top();
            if (first != null && passTime(5000, first) && show("after the launch screen's own wait")) return;
            for (String line : steps) {
                String s = line.trim();
                if (s.isEmpty() || s.startsWith("#")) continue;
                System.out.println();
                System.out.println("> " + s);
                step(s);
                settle();
                if (show(null)) return;
            }
            System.out.println("[start] end of steps");
        } catch (Throwable t) {
            if (quit) { System.out.println("[start] the app quit"); return; }
            System.out.println("[start] the app crashed:");
            t.printStackTrace(System.out);
            throw new AssertionError("the app crashed: " + t, t);
        } finally {
            exitAllowed = true;
        }
    }

    /** Prints the screen; true when the run is over (the app quit or has no screen left). */
    boolean show(String label) {
        if (quit) { System.out.println("[start] the app quit"); return true; }
        Activity top = top();
        screen.show(label, top);
        if (top == null) { System.out.println("[start] the app closed its last screen"); return true; }
        return false;
    }

    List<String> readSteps() throws Exception {
        String path = System.getProperty("steps", "");
        if (path.isEmpty() || path.startsWith("${")) return new ArrayList<>();
        File f = new File(path);
        if (!f.isAbsolute()) f = new File(System.getProperty("start.basedir", "."), path);
        System.out.println("[start] steps from " + f);
        return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
    }

    /** The MAIN/LAUNCHER activity of the manifest, as the package manager resolves it. */
    String launcherActivity() {
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(i, 0);
        if (found.isEmpty()) throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
        return found.get(0).activityInfo.name;
    }

    // ---------------------------------------------------------------- steps

    void step(String s) throws Exception {
        List<String> w = words(s);
        String cmd = w.get(0), arg = w.size() > 1 ? w.get(1) : "";
        switch (cmd) {
            case "tap": case "pick": case "hold": {
                int n = w.size() > 2 ? Integer.parseInt(w.get(2)) : 1;
                View v = screen.find(top(), arg, n, s.substring(cmd.length()).trim().startsWith("\""));
                if (v == null) { System.out.println("  (nothing on screen matches " + arg + ")"); return; }
                if (cmd.equals("hold")) Screen.hold(v); else Screen.tap(v);
                break;
            }
            case "type": {
                View v = screen.find(top(), arg, 1, false);
                EditText e = Screen.editText(v);
                if (e == null) { System.out.println("  (no text field " + arg + " on screen)"); return; }
                String text = String.join(" ", w.subList(Math.min(2, w.size()), w.size()));
                e.requestFocus();
                e.setText(text);
                e.setSelection(e.length());
                break;
            }
            case "code": step("type " + arg + " " + backend.smsCode(w.get(2))); break;
            case "back": back(); break;
            case "wait": passTime((long) (Double.parseDouble(arg) * 1000), null); break;
            case "network": network(!arg.equals("off")); break;
            case "gps": {
                gpsFix = new Location(LocationManager.GPS_PROVIDER);
                gpsFix.setLatitude(Double.parseDouble(arg));
                gpsFix.setLongitude(Double.parseDouble(w.get(2)));
                gpsFix.setAccuracy(5f);
                gpsAt = SystemClock.uptimeMillis() - 1000;
                reportGps();
                break;
            }
            case "set": {
                String value = String.join(" ", w.subList(Math.min(2, w.size()), w.size()));
                if (value.isEmpty()) System.clearProperty(arg); else System.setProperty(arg, value);
                break;
            }
            case "notice":
                backend.queueNotice(Long.parseLong(arg), Integer.parseInt(w.get(2)), w.get(3), w.get(4), w.get(5));
                break;
            case "notification": {
                Notification hit = null;
                for (Notification n : Screen.notifications()) if (Screen.notificationText(n).contains(arg)) hit = n;
                if (hit == null || hit.contentIntent == null) { System.out.println("  (no notification shows " + arg + ")"); return; }
                hit.contentIntent.send();
                if ((hit.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                    for (StatusBarNotification b : nm.getActiveNotifications()) if (b.getNotification() == hit) nm.cancel(b.getTag(), b.getId());
                }
                break;
            }
            case "due": {
                JsonObject t = backend.task(arg);
                t.addProperty("shipmentEndTime", System.currentTimeMillis() + Long.parseLong(w.get(2)) * 60_000);
                backend.putTask(t.toString());
                break;
            }
            case "order":
                if (w.get(2).equals("gone")) backend.removeTask(arg); else backend.setTaskStatus(arg, Integer.parseInt(w.get(2)));
                break;
            case "sleep": {
                long end = System.currentTimeMillis() + (long) (Double.parseDouble(arg) * 1000);
                while (!quit && System.currentTimeMillis() < end) { settle(); Thread.sleep(200); }
                break;
            }
            case "server-task": {
                JsonObject t = backend.task(arg), held = new JsonObject();
                if (t == null) { System.out.println("  (the server has no task " + arg + ")"); return; }
                held.add("waybillStatusCode", t.get("waybillStatusCode"));
                for (String k : t.keySet()) if (k.startsWith("_")) held.add(k, t.get(k));
                System.out.println("  the server holds " + held);
                break;
            }
            case "server-files": {
                File dir = new File(System.getProperty("start.basedir", "."), "target/uploads");
                dir.mkdirs();
                for (Map.Entry<String, byte[]> f : backend.uploads().entrySet()) {
                    File copy = new File(dir, f.getKey().substring("/files/".length()).replace('/', '-'));
                    Files.write(copy.toPath(), f.getValue());
                    System.out.println("  " + f.getKey() + " (" + f.getValue().length + " bytes) -> " + copy);
                }
                break;
            }
            case "garble": backend.garbleNext(arg); break;
            case "boot": app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)); break;
            case "server-gps":
                System.out.println("  the server holds " + backend.gps(Long.parseLong(arg)));
                break;
            default: System.out.println("  (unknown step, skipped: " + cmd + ")");
        }
    }

    static List<String> words(String s) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < s.length(); ) {
            char c = s.charAt(i);
            if (c == ' ' || c == '\t') { i++; continue; }
            int end;
            if (c == '"') { end = s.indexOf('"', i + 1); if (end < 0) end = s.length(); out.add(s.substring(i + 1, end)); i = end + 1; }
            else { end = i; while (end < s.length() && s.charAt(end) != ' ' && s.charAt(end) != '\t') end++; out.add(s.substring(i, end)); i = end; }
        }
        return out;
    }

    /** The back key: closes a dialog or popup on top, else goes to the activity. */
    void back() {
        View root = screen.focusedWindow(top());
        Activity a = top();
        if (root != null && a != null && root != a.getWindow().getDecorView()) {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.getWindow() != null && d.getWindow().getDecorView() == root) { d.onBackPressed(); return; }
            }
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (a != null) {
            a.onBackPressed();
        }
    }

    void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on && !networkOff) savedNetwork = cm.getActiveNetworkInfo();
        NetworkInfo back = savedNetwork != null ? savedNetwork : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        networkOff = !on;
        backend.cutOff(!on);   // connections already open go dead too
        shadowOf(cm).setActiveNetworkInfo(on ? back : null);
        shadowOf(cm).setDefaultNetworkActive(on);
        Intent changed = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        if (!on) changed.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        app.sendBroadcast(changed);
    }

    // ---------------------------------------------------------------- time and background work

    /** The phone's GPS reports the position the gps step set, again after each second of phone time. */
    void reportGps() {
        if (gpsFix == null || SystemClock.uptimeMillis() - gpsAt < 1000) return;
        gpsAt = SystemClock.uptimeMillis();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location c = new Location(gpsFix);
            c.setProvider(p);
            c.setTime(System.currentTimeMillis());
            c.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(c);
        }
    }

    /** Advances phone time by ms, running each task as it comes due; stops early if `until` leaves the top. */
    boolean passTime(long ms, Activity until) {
        long end = SystemClock.uptimeMillis() + ms;
        while (!quit) {
            Duration next = main.getNextScheduledTaskTime();
            long now = SystemClock.uptimeMillis();
            long to = next.isZero() || next.toMillis() > end ? end : Math.max(next.toMillis(), now);
            if (gpsFix != null) to = Math.min(to, now + 1000);
            main.idleFor(Duration.ofMillis(to - now));
            reportGps();
            settle();
            if (until != null && top() != until) return true;
            if (to >= end) return false;
        }
        return false;
    }

    /** Runs the main looper and follows the app until nothing new happens for 300 ms (real time, at most 10 s). */
    void settle() {
        long start = System.currentTimeMillis(), quietSince = start;
        while (!quit) {
            boolean moved = false;
            if (!main.isIdle()) { main.idle(); moved = true; }
            if (follow()) moved = true;
            List<Thread> busy = busyThreads();
            long now = System.currentTimeMillis();
            if (moved || !busy.isEmpty()) quietSince = now;
            if (now - quietSince >= 300) return;
            if (now - start > 10_000) {
                System.out.println("  (background work still running after 10 s: " + busy + ")");
                quietThreads.addAll(busy);
                return;
            }
            try { Thread.sleep(20); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
        }
    }

    /** The app's threads that are running now: not parked, sleeping, waiting, or waiting for events in a native poll. */
    List<Thread> busyThreads() {
        List<Thread> out = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            StackTraceElement[] at = e.getValue();
            if (t == Thread.currentThread() || t.getState() != Thread.State.RUNNABLE || quietThreads.contains(t)
                    || t.getName().equals("RenderThread")) continue;
            if (at.length > 0 && at[0].isNativeMethod() && at[0].getMethodName().matches("poll|epollWait|select|accept0?")) continue;
            out.add(t);
        }
        return out;
    }

    // ---------------------------------------------------------------- activities, permissions, services

    Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).a();
    }

    /** One pass over what the app asked of the system; true if anything changed. */
    boolean follow() {
        boolean moved = false;
        Activity top = top();
        ShadowActivity.PermissionsRequest req = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (req != null && answered.add(req)) {
            System.out.println("  permission dialog: " + String.join(", ", req.requestedPermissions) + " -> the user taps Allow");
            shadowOf(app).grantPermissions(req.requestedPermissions);
            int[] granted = new int[req.requestedPermissions.length];   // all PERMISSION_GRANTED (0)
            top.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
            moved = true;
        }
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) started.add(0, r);
        shadowOf(app).clearNextStartedActivities();
        for (ShadowActivity.IntentForResult r : started) { launch(r.intent, r.requestCode); moved = true; }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.a().isFinishing() || e.a().isDestroyed()) { finish(i); moved = true; }
        }
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) { startService(s); moved = true; }
        if (fireClockAlarms()) moved = true;
        for (Intent s; (s = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> c = s.getComponent() == null ? null : services.remove(s.getComponent().getClassName());
            if (c != null) { c.destroy(); moved = true; }
        }
        return moved;
    }

    /** Wall-clock (RTC) alarms fire when the phone's clock, the real one, reaches them (autoSchedule counts elapsed time only). */
    boolean fireClockAlarms() {
        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        boolean fired = false;
        for (ShadowAlarmManager.ScheduledAlarm a : new ArrayList<>(am.getScheduledAlarms())) {
            if ((a.type == AlarmManager.RTC || a.type == AlarmManager.RTC_WAKEUP) && a.triggerAtTime <= System.currentTimeMillis()) {
                am.fireAlarm(a);
                fired = true;
            }
        }
        return fired;
    }

    void launch(Intent intent, int requestCode) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) return;   // the system's permission dialog: answered in follow()
        ActivityInfo info = intent.resolveActivityInfo(app.getPackageManager(), 0);
        if (info == null || !info.packageName.equals(app.getPackageName())) {
            System.out.println("  (the app opens something outside itself: " + intent + ")");
            return;
        }
        String cls = info.name;
        int flags = intent.getFlags();
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || info.launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK;
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Entry e : stack) e.a().finish();
        } else if (clearTop) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (!stack.get(i).a().getClass().getName().equals(cls)) continue;
                for (int j = i + 1; j < stack.size(); j++) stack.get(j).a().finish();
                if (singleTop || info.launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK) {
                    Entry kept = stack.get(i);
                    boolean covered = i < stack.size() - 1;
                    while (stack.size() > i + 1) finish(stack.size() - 1, false);
                    dropFinished(); newIntent(kept, intent, covered); return;
                }
                stack.get(i).a().finish();
                break;
            }
        }
        dropFinished();
        Activity top = top();
        if (singleTop && top != null && top.getClass().getName().equals(cls) && !top.isFinishing()) { newIntent(stack.get(stack.size() - 1), intent, false); return; }
        Class<? extends Activity> c;
        try { c = Class.forName(cls).asSubclass(Activity.class); }
        catch (ClassNotFoundException e) { throw new IllegalStateException("the app starts " + cls + ", which is not in the build", e); }
        System.out.println("  -> " + c.getSimpleName() + (requestCode >= 0 ? " (for result " + requestCode + ")" : ""));
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) below.ctl.pause();
        Entry e = new Entry(Robolectric.buildActivity(c, new Intent(intent)), intent, requestCode);
        stack.add(e);
        e.ctl.setup();
        if (below != null && !below.a().isFinishing()) below.ctl.stop();
    }

    /** A screen on top is paused for the intent; one uncovered is restarted already: onNewIntent, then onResume once. */
    void newIntent(Entry e, Intent intent, boolean restarted) {
        System.out.println("  -> " + e.a().getClass().getSimpleName() + " (new intent)");
        (restarted ? e.ctl : e.ctl.pause()).newIntent(intent).resume();
    }

    void dropFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) if (stack.get(i).a().isFinishing()) finish(i);
    }

    void finish(int i) { finish(i, true); }

    /** Destroys a finished activity; if it was on top, the one below comes back (with its result), resumed unless an intent comes to it next. */
    void finish(int i, boolean resume) {
        Entry e = stack.remove(i);
        boolean wasTop = i == stack.size();
        ShadowActivity gone = shadowOf(e.a());
        e.ctl.close();
        System.out.println("  <- " + e.a().getClass().getSimpleName() + " finished");
        if (!wasTop || stack.isEmpty()) return;
        Entry now = stack.get(stack.size() - 1);
        if (now.a().isFinishing()) return;
        now.ctl.restart();
        if (e.requestCode >= 0) shadowOf(now.a()).receiveResult(e.intent, gone.getResultCode(), gone.getResultIntent());
        if (resume) now.ctl.resume();
    }

    void startService(Intent intent) {
        if (intent.getComponent() == null) { System.out.println("  (service intent without a class: " + intent + ")"); return; }
        String cls = intent.getComponent().getClassName();
        ServiceController<? extends Service> c = services.get(cls);
        if (c == null) {
            Class<? extends Service> k;
            try { k = Class.forName(cls).asSubclass(Service.class); }
            catch (ClassNotFoundException e) { System.out.println("  (service " + cls + " is not in the build)"); return; }
            System.out.println("  service " + k.getSimpleName() + " starts");
            c = Robolectric.buildService(k, intent).create();
            services.put(cls, c);
        }
        c.withIntent(intent).startCommand(0, ++serviceStartId);
    }
}
