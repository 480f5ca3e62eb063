// The start's view of the phone screen: the windows on top (activity, dialogs, popups), what they
// show as text (with view ids, and the address a web view loads), new toasts, finding a view by id or
// text, tapping or long-pressing it like a finger, and a PNG of the screen drawn with Robolectric's native graphics.
package host;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers that read the windows of a running screen, print them as text lines, find views by id or
 * text and tap them with real touch events. They also save each shown screen as a PNG drawn from
 * the same window list.
 */
final class Screen {
    private final File dir;
    /**
     * shots numbers the show calls and the PNG names; toastsSeen indexes the shown-toast list so
     * each toast prints once; lastShot is the shot whose texts were last printed in full.
     */
    private int shots, toastsSeen, lastShot;
    /**
     * Identity set, so a notification counts as seen by object and is printed only once, whatever
     * its equals does.
     */
    private final java.util.Set<Notification> notificationsSeen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private List<String> last = new ArrayList<>();

    Screen(File dir) {
        this.dir = dir;
        dir.mkdirs();
        // listFiles gives null when the directory cannot be listed, hence the check; deleting old
        // PNGs keeps a run's numbered pictures from mixing with an earlier run's.
        File[] old = dir.listFiles((d, name) -> name.endsWith(".png"));
        if (old != null) for (File f : old) f.delete();
    }

    /** The top activity's window, the dialogs and popups shown over it, then floating (overlay) windows; bottom first. */
    static List<View> windows(Activity top) {
        List<View> out = new ArrayList<>(), floating = new ArrayList<>();
        if (top == null) return out;
        View decor = top.getWindow().getDecorView();
        out.add(decor);
        // Reads WindowManagerGlobal's private mViews list of window root views, in the order they
        // were added.
        List<View> all = ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        boolean over = false;
        for (View v : new ArrayList<>(all)) {
            // Only windows added after the activity's decor count as over it; earlier ones lie
            // behind. The exception is system-type windows, which always go last. Example: [older
            // decor, overlay, decor, dialog] gives [decor, dialog, overlay].
            if (v == decor) { over = true; continue; }
            if (v.getVisibility() != View.VISIBLE || !v.isAttachedToWindow()) continue;
            Object lp = v.getLayoutParams();
            boolean system = lp instanceof WindowManager.LayoutParams && ((WindowManager.LayoutParams) lp).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW;
            if (system) floating.add(v); else if (over) out.add(v);
        }
        out.addAll(floating);
        return out;
    }

    /** The window keys go to: the topmost one that takes focus (floating overlays do not). */
    View focusedWindow(Activity top) {
        List<View> w = windows(top);
        // The walk stops above index 0: a window with non-window LayoutParams or without
        // FLAG_NOT_FOCUSABLE wins. If none does, the activity decor is used, or null for an empty
        // list.
        for (int i = w.size() - 1; i > 0; i--) {
            Object lp = w.get(i).getLayoutParams();
            if (!(lp instanceof WindowManager.LayoutParams)
                    || (((WindowManager.LayoutParams) lp).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) return w.get(i);
        }
        return w.isEmpty() ? null : w.get(0);
    }

    // ---------------------------------------------------------------- printing

    /** The notifications in the status bar, oldest first. */
    static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    static String notificationText(Notification n) {
        // A missing title or text extra prints as "null".
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** Prints the screen (label: why it is shown, or null after a step) and saves its picture. */
    void show(String label, Activity top) {
        shots++;
        String name = top == null ? "none" : top.getClass().getSimpleName();
        // Shot 3 on MainActivity gives "03-MainActivity.png"; past 99 the number grows to three
        // digits.
        File png = new File(dir, String.format("%02d-%s.png", shots, name));
        System.out.println("== screen " + String.format("%02d", shots) + ": " + name + (label == null ? "" : "  [" + label + "]")
                + (top == null ? "" : "   (" + png.getPath() + ")"));
        List<View> wins = windows(top);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < wins.size(); i++) {
            if (i > 0) lines.add("-- over it: " + windowName(wins.get(i)));
            describe(wins.get(i), lines);
        }
        // When the text lines equal the last printed ones, only a reference to that shot is
        // printed. Without an activity the lines always print (none), but last is still replaced.
        if (lines.equals(last) && top != null) {
            System.out.println("   (the same texts as screen " + String.format("%02d", lastShot) + ")");
        } else {
            for (String l : lines) System.out.println(l.startsWith("--") ? "  " + l : "   " + l);
            last = lines;
            lastShot = shots;
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // toastsSeen only moves forward, so only toasts shown since the previous call are printed.
        for (; toastsSeen < toasts.size(); toastsSeen++) System.out.println("  toast: \"" + toastText(toasts.get(toastsSeen)) + "\"");
        for (Notification n : notifications()) {
            if (notificationsSeen.add(n)) System.out.println("  notification: \"" + notificationText(n) + "\"");
        }
        // save reads the first window's size, which needs an activity.
        if (top != null) save(wins, png);
    }

    static String windowName(View root) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && d.getWindow().getDecorView() == root) return "dialog " + d.getClass().getName();
        }
        Object lp = root.getLayoutParams();
        int type = lp instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) lp).type : 0;
        // A root without window LayoutParams has type 0 and is named a popup window.
        return type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW ? "floating window" : "popup window";
    }

    static String toastText(Toast t) {
        // Reads the private text field of the toast's shadow. A toast built from its own view has
        // none, so the texts inside that view are joined with " / " instead.
        String text = ReflectionHelpers.getField(Shadow.extract(t), "text");
        if (text != null && !text.isEmpty()) return text;
        List<String> texts = new ArrayList<>();
        texts(t.getView(), texts);
        return String.join(" / ", texts);
    }

    /** The texts of a view that is not on screen (a toast's own view). */
    static void texts(View v, List<String> out) {
        // Unlike describe, visibility is not checked, because a toast's view is not attached to
        // the screen.
        if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** One line per view that shows text, or that can be tapped and has an id. */
    static void describe(View v, List<String> out) {
        // A hidden view is skipped together with its whole subtree.
        if (!v.isShown()) return;
        String id = idName(v);
        String kind = v.getClass().getSimpleName().replace("AppCompat", "").replace("Material", "");
        StringBuilder b = new StringBuilder();
        // TextInputLayout is checked before TextView: it is a layout, so its hint and error are
        // printed here, and its inner EditText gets its own line while recursing.
        if (v instanceof TextInputLayout) {
            TextInputLayout t = (TextInputLayout) v;
            if (t.getHint() != null) b.append(" hint \"").append(t.getHint()).append('"');
            if (t.getError() != null) b.append(" error \"").append(t.getError()).append('"');
        } else if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (v instanceof CompoundButton) b.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
            if (t.length() > 0) b.append(" \"").append(t.getText().toString().replace("\n", "\\n")).append('"');
            if (v instanceof EditText && t.getHint() != null) b.append(" hint \"").append(t.getHint()).append('"');
            if (v instanceof EditText && t.getError() != null) b.append(" error \"").append(t.getError()).append('"');
        } else if (v instanceof WebView) {
            b.append(" loads ").append(shadowOf((WebView) v).getLastLoadedUrl());
        } else if (v.getContentDescription() != null) {
            b.append(" (").append(v.getContentDescription()).append(')');
        }
        boolean tappable = v.isClickable() && v.isEnabled();
        // A view gets a line if it shows something, or if it has an id and is tappable or an
        // EditText. An EditText is never marked <tap>, since typing is its step. Example: an
        // enabled clickable TextView with id tv_confirm and text "OK" prints as tv_confirm
        // TextView "OK"  <tap>.
        if (b.length() > 0 || (id != null && (tappable || v instanceof EditText))) {
            out.add((id == null ? "" : id + " ") + kind + b + (tappable && !(v instanceof EditText) ? "  <tap>" : "") + (v.isEnabled() ? "" : "  (disabled)"));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), out);
        }
    }

    static String idName(View v) {
        // Ids that are not in the resources throw NotFoundException and count as no id. Framework
        // ids get "android:" so they differ from app ids with the same entry name.
        if (v.getId() == View.NO_ID || v.getId() == 0) return null;
        try {
            Resources r = v.getResources();
            String pkg = r.getResourcePackageName(v.getId());
            return (pkg.equals("android") ? "android:" : "") + r.getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- finding and tapping

    /**
     * The n-th shown view with this id name (or, byText, this visible text; exact first, then contained), topmost
     * window first; a finger reaches no window under a modal one (a dialog), only under overlays that take no focus.
     */
    View find(Activity top, String key, int n, boolean byText) {
        List<View> wins = windows(top);
        for (int pass = 0; pass < (byText ? 2 : 1); pass++) {
            // Windows are searched topmost first, and n counts hits within one window only. For
            // text, pass 0 needs an exact match (ignoring case) and pass 1 accepts containment.
            for (int i = wins.size() - 1; i >= 0; i--) {
                List<View> hits = new ArrayList<>();
                collect(wins.get(i), key, byText, pass == 1, hits);
                if (hits.size() >= n) return hits.get(n - 1);
                Object lp = wins.get(i).getLayoutParams();
                // A window with neither NOT_TOUCH_MODAL nor NOT_FOCUSABLE stops the search. A key
                // found only under a dialog therefore gives null, while overlays and windows
                // without window LayoutParams let the search continue.
                if (lp instanceof WindowManager.LayoutParams && (((WindowManager.LayoutParams) lp).flags
                        & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0) break;
            }
        }
        // An id search that finds nothing retries the same key as text, exact first, then
        // contained.
        if (!byText) return find(top, key, n, true);   // a bare word may be a visible text too
        return null;
    }

    private static void collect(View v, String key, boolean byText, boolean loose, List<View> hits) {
        if (!v.isShown()) return;
        if (!byText ? key.equals(idName(v)) : matches(v, key, loose)) hits.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), key, byText, loose, hits);
        }
    }

    private static boolean matches(View v, String key, boolean loose) {
        // The text is the TextView's text or the content description. An empty EditText falls back
        // to its hint, and a TextInputLayout always uses its hint. Trimmed text is compared
        // ignoring case.
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
        if ((text == null || text.length() == 0) && v instanceof EditText) text = ((EditText) v).getHint();
        if (v instanceof TextInputLayout) text = ((TextInputLayout) v).getHint();
        if (text == null || text.length() == 0) return false;
        String t = text.toString().trim();
        return loose ? t.toLowerCase().contains(key.toLowerCase()) : t.equalsIgnoreCase(key);
    }

    static EditText editText(View v) {
        // Depth-first, so a type step on a TextInputLayout id reaches the first EditText inside
        // it; null gives null.
        if (v == null || v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { EditText e = editText(g.getChildAt(i)); if (e != null) return e; }
        }
        return null;
    }

    /** A finger tap at the view's middle, after scrolling it into sight; falls back to a click where no touch can reach it. */
    static void tap(View v) { press(v, false); }

    /** A long press: the finger stays down past the long-press timeout before it lifts. */
    static void hold(View v) { press(v, true); }

    private static void press(View v, boolean hold) {
        // Scrolls the view's parents at once, so that the location read next is where it is shown.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        // The centre is in window coordinates, because the events go to the root. A zero-width
        // view, or a centre outside the root, cannot be touched, so it is clicked instead.
        if (v.getWidth() == 0 || x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
            clickFallback(v, hold);
            return;
        }
        long t = SystemClock.uptimeMillis();
        // The focusable windows before the press; the lift is compared against this list.
        List<View> had = focusable();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        // Idles the main looper past the long-press timeout, so the long-press callback posted on
        // ACTION_DOWN runs before the lift.
        if (hold) ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        // a window the long press opened (a dialog) takes the focus: the view loses its press, the lift clicks nothing
        int action = had.containsAll(focusable()) ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL;
        // The lift comes at least 50 ms after the down, or at the current time after a hold.
        MotionEvent up = MotionEvent.obtain(t, Math.max(t + 50, SystemClock.uptimeMillis()), action, x, y, 0);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);   // a tap takes a moment (lists click after the pressed state)
    }

    /** The shown windows that take focus. */
    private static List<View> focusable() {
        List<View> out = new ArrayList<>();
        for (View w : new ArrayList<View>(ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews"))) {
            Object lp = w.getLayoutParams();
            if (w.isShown() && !(lp instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) lp).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0)) out.add(w);
        }
        return out;
    }

    private static void clickFallback(View v, boolean hold) {
        // Walks up from the view through its parents. A hold long-clicks the first long-clickable
        // one, or does nothing. A tap on a row whose parent is an AdapterView fires the list's
        // item click at the row's position. Otherwise the first clickable view is clicked only if
        // it is enabled: a disabled one ends the walk.
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (hold) { if (c.isLongClickable()) { c.performLongClick(); return; } continue; }
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (c.isClickable()) { if (c.isEnabled()) c.performClick(); return; }
        }
    }

    // ---------------------------------------------------------------- the picture

    private static void save(List<View> wins, File png) {
        View base = wins.get(0);
        int w = base.getWidth(), h = base.getHeight();
        // Before the first layout the decor has no size, and createBitmap would fail on zero.
        if (w <= 0 || h <= 0) { System.out.println("  (the screen has no size yet; no picture)"); return; }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // A white ground under the windows, which may be transparent.
        canvas.drawColor(Color.WHITE);
        Rect screen = new Rect(0, 0, w, h), at = new Rect();
        for (int i = 0; i < wins.size(); i++) {
            View root = wins.get(i);
            int x = 0, y = 0;
            if (i > 0 && root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                // The dim is painted over everything drawn so far, before the window itself:
                // dimAmount 0.6 gives alpha 153.
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                // NO_GRAVITY is treated as CENTER, and START/END are resolved left to right. A
                // 600x400 window centred on 720x1280 gets left 60 and top 440.
                int g = lp.gravity == Gravity.NO_GRAVITY ? Gravity.CENTER : Gravity.getAbsoluteGravity(lp.gravity, View.LAYOUT_DIRECTION_LTR);
                Gravity.apply(g, root.getWidth(), root.getHeight(), screen, lp.x, lp.y, at);
                // As the window manager does: a window may run off the screen only with FLAG_LAYOUT_NO_LIMITS.
                if ((lp.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0) Gravity.applyDisplay(g, screen, at);
                x = at.left;
                y = at.top;
            }
            // save and restore keep each window's offset from adding up across windows.
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality 100 is ignored.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // A failed write is only printed, so the run goes on without this picture.
            System.out.println("  (could not save " + png + ": " + e + ")");
        }
        bmp.recycle();
    }
}
