/*
 * Device stand-in: what the phone's system does for the app under Robolectric. It starts each
 * activity the app asks for (as the activity manager would), finishes what the app finishes and
 * hands a finished activity's result to the one that asked for it, keeps its clock at the time of
 * day, answers its permission requests as a person tapping "allow" would, runs the main looper, and
 * reads and touches the screen (a dialog the app shows lies over its activity). Used by the
 * device session and the tests.
 */
package standin.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.template.ILogger;
import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class Phone {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** What the phone would show a person and the app's log says: toasts, routes not found. */
    public final List<String> notices = new ArrayList<>();
    private int toastsSeen;
    private final Map<Activity, ShadowActivity.PermissionsRequest> answered = new IdentityHashMap<>();
    /** Who started each activity for a result: the result goes back to it when the activity finishes. */
    private final Map<Activity, Activity> askers = new IdentityHashMap<>();
    /** The display the screen is drawn on as time passes. */
    private Bitmap display;

    public Phone() {
        // The phone's clock tells the time of day, as the server's does (the host starts it in 1970).
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        ARouter.setLogger(new RouteLogger());
        // The phone's media player plays whatever it is given: a minute of sound or picture.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // The phone's own apps: the permission prompt, the gallery, a browser, the dialer and the package installer.
        // An intent that neither they nor the app handle throws ActivityNotFoundException at startActivity.
        install(permissionController(), app(new String[] {PackageManager.ACTION_REQUEST_PERMISSIONS}, null, null));
        install("com.android.gallery", app(new String[] {Intent.ACTION_GET_CONTENT, Intent.ACTION_PICK}, null, "*/*"));
        install("com.android.browser", app(new String[] {Intent.ACTION_VIEW}, new String[] {"http", "https"}, null));
        install("com.android.dialer", app(new String[] {Intent.ACTION_DIAL}, new String[] {"tel"}, null));
        install("com.android.packageinstaller", app(new String[] {Intent.ACTION_VIEW}, new String[] {"content", "file"}, "application/vnd.android.package-archive"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A view's animation runs as the phone draws its frames, and ends on the frame after its last (frame()).
        ShadowView.setUseRealViewAnimations(true);
        // A new phone runs the app in a new process, but the host keeps the app's statics and restarts its clock:
        // the fast-click guard must not take this phone's first tap for a repeat of an earlier phone's,
        // nor a file provider keep an earlier phone's folders.
        try {
            // the app's stored settings are this phone's, not the first phone's
            java.lang.reflect.Field prefs = com.blankj.utilcode.util.SPUtils.class.getDeclaredField("SP_UTILS_MAP");
            prefs.setAccessible(true);
            ((Map<?, ?>) prefs.get(null)).clear();
            java.lang.reflect.Field last = Class.forName("com.torvelia.library.util.ViewExpandUtil").getDeclaredField("lastClickId");
            last.setAccessible(true);
            last.setInt(null, View.NO_ID);
            // the file provider's roots are kept per authority from the first phone's folders
            java.lang.reflect.Field roots = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            // an earlier phone's screens are gone with its process: they hear no event of this one
            java.lang.reflect.Field bus = Class.forName("org.greenrobot.eventbus.EventBus").getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static IntentFilter app(String[] actions, String[] schemes, String type) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        for (String scheme : schemes == null ? new String[0] : schemes) filter.addDataScheme(scheme);
        try {
            if (type != null) filter.addDataType(type);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalArgumentException(e);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        return filter;
    }

    /** The system's permission prompt's package, which the app's permission request names. */
    private static String permissionController() {
        try {
            return (String) PackageManager.class.getMethod("getPermissionControllerPackageName").invoke(RuntimeEnvironment.getApplication().getPackageManager());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void install(String packageName, IntentFilter filter) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Taps the app's icon: the manifest's launcher activity, with an optional deep link. */
    public Activity launch(String uri) {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent intent = new Intent(uri == null ? Intent.ACTION_MAIN : Intent.ACTION_VIEW);
        intent.setComponent(launcher.getComponent());
        if (uri != null) intent.setData(Uri.parse(uri));
        start(intent);
        settle();
        return top();
    }

    /** Puts the phone away: its screens close, so nothing of them runs on after the phone is gone. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isDestroyed()) stack.get(i).pause().stop().destroy();
        }
        stack.clear();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper and carries out what the app asked the system for, until nothing is left (a route's interceptors first). */
    public void settle() {
        for (int round = 0; round < 50; round++) {
            HostApplication.awaitRouting();
            ShadowLooper.idleMainLooper();
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // the same start with its request code: an activity that asked for a result gets it back
                ShadowActivity.IntentForResult asked = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
                Activity asker = asked != null && asked.requestCode >= 0 ? top() : null;
                start(next);
                if (asker != null && top() != asker) askers.put(top(), asker);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing() || c.get().isDestroyed()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    if (!c.get().isDestroyed()) c.pause().stop().destroy();
                    if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart();
                    // as the activity manager does: the result reaches the asker before it resumes
                    Activity asker = askers.remove(c.get());
                    if (asker != null && !asker.isFinishing() && !asker.isDestroyed()) {
                        shadowOf(asker).receiveResult(c.get().getIntent(), shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                    }
                    if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).resume();
                    changed = true;
                }
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (answerPermissions(c.get())) changed = true;
            }
            // every toast shown since the last look, not only the latest
            List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toastsSeen < toasts.size(); toastsSeen++) notices.add("toast: " + toastText(toasts.get(toastsSeen)));
            if (!changed) return;
        }
    }

    /** The system's permission prompt for the activity's last request, answered "allow". */
    private boolean answerPermissions(Activity a) {
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        if (request == null || answered.get(a) == request) return false;
        answered.put(a, request);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        notices.add("system: allowed " + String.join(", ", request.requestedPermissions));
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    /** The last shown dialog still showing over the top activity, or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && activityOf(d.getContext()) == top()) return d;
        }
        return null;
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /** The topmost window's views: a popup's over the top activity, the dialog's, else the top activity's. */
    private View window() {
        Activity a = top();
        if (a == null) throw new IllegalStateException("no screen");
        View popup = popup(a);
        if (popup != null) return popup;
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
    }

    /** The last popup window (a menu) still showing over the activity, or null. */
    private static View popup(Activity a) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i);
            if (v.getClass().getName().endsWith("PopupDecorView") && v.isAttachedToWindow() && activityOf(v.getContext()) == a) return v;
        }
        return null;
    }

    private void start(Intent intent) {
        // The permission prompt: answerPermissions answers it.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) return;
        // The phone's gallery: a person picks its first photo.
        if (Intent.ACTION_GET_CONTENT.equals(intent.getAction()) || Intent.ACTION_PICK.equals(intent.getAction())) {
            pickPhoto(intent);
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo app = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            notices.add("system: " + (app == null ? "no app here handles " + intent
                    : app.activityInfo.packageName + " opens " + intent.getDataString() + (intent.getType() == null ? "" : " (" + intent.getType() + ")")));
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            notices.add("system: no activity " + component.getClassName());
            return;
        }
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        c.setup();
    }

    /** Hands the top activity, which asked for a photo, the first picture of the gallery folder. */
    private void pickPhoto(Intent request) {
        File[] photos = new File(System.getProperty("device.gallery", "stubs/device/gallery")).listFiles();
        if (photos == null || photos.length == 0) {
            notices.add("system: the gallery is empty");
            shadowOf(top()).receiveResult(request, Activity.RESULT_CANCELED, null);
            return;
        }
        Arrays.sort(photos);
        notices.add("system: picked " + photos[0].getName() + " from the gallery");
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photos[0].getAbsoluteFile())));
    }

    /**
     * Waits, as a person would: background work runs in real time and the main looper keeps up, the
     * phone's clock moving on by the time each step took (its frame's drawing too), the seconds asked for in all.
     */
    public void waitSeconds(double seconds) {
        long end = SystemClock.uptimeMillis() + (long) (seconds * 1000), last = Instant.now().toEpochMilli();
        while (SystemClock.uptimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            long passed = Instant.now().toEpochMilli() - last;
            last += passed;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(passed, end - SystemClock.uptimeMillis())));
            settle();
            frame();
        }
    }

    /**
     * Draws the screen as a phone's display does while time passes (the host draws no frames): a pager's
     * scroll and a view's animation run on to their end.
     */
    private void frame() {
        Activity a = top();
        if (a == null) return;
        Dialog d = dialog();
        for (View window : new View[] {a.getWindow().getDecorView(), d == null ? null : d.getWindow().getDecorView(), popup(a)}) {
            if (window == null || window.getWidth() == 0 || window.getHeight() == 0) continue;
            if (display == null || display.getWidth() < window.getWidth() || display.getHeight() < window.getHeight()) {
                display = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            }
            try {
                // the frame's time, which the window sets when it draws a frame
                java.lang.reflect.Field attached = View.class.getDeclaredField("mAttachInfo");
                attached.setAccessible(true);
                Object info = attached.get(window);
                if (info == null) continue;
                java.lang.reflect.Field time = info.getClass().getDeclaredField("mDrawingTime");
                time.setAccessible(true);
                time.setLong(info, SystemClock.uptimeMillis());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            window.draw(new Canvas(display));
        }
    }

    /** Lets the phone's clock catch up with the time of day: the main looper runs what came due meanwhile. */
    public void keepTime() {
        long behind = Instant.now().toEpochMilli() - ShadowSystem.currentTimeMillis();
        if (behind > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(behind));
        settle();
        frame();
    }

    public void back() {
        Activity a = top();
        Dialog d = dialog();
        View p = a == null ? null : popup(a);
        // a focusable popup window takes the key first and dismisses itself on it
        if (p != null && (((WindowManager.LayoutParams) p.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
            p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (d != null) d.onBackPressed();
        else if (a != null) a.onBackPressed();
        settle();
    }

    /** A view by its id name, or by the text it shows. */
    public View find(String idOrText) {
        View v = find(window(), idOrText);
        // a popup window or a sheet lies over only part of the screen: what it doesn't cover is still there
        if (v == null) {
            Dialog d = dialog();
            if (d != null && popup(top()) != null) v = find(d.getWindow().getDecorView(), idOrText);
            if (v == null) v = find(top().getWindow().getDecorView(), idOrText);
        }
        if (v == null) throw new IllegalArgumentException("no view " + idOrText + " on " + top().getClass().getSimpleName());
        return v;
    }

    /** The first view on screen that matches (several share an id: a pager's pages), else the first one. */
    private View find(View root, String key) {
        List<View> found = new ArrayList<>();
        find(root, key, found);
        for (View v : found) if (v.getGlobalVisibleRect(new Rect())) return v;
        return found.isEmpty() ? null : found.get(0);
    }

    private void find(View v, String key, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) found.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) find(g.getChildAt(i), key, found);
        }
    }

    /**
     * Taps a view; text inside a list row taps the nearest clickable view around it, or chooses the row
     * of a popup's list. A disabled view takes no tap, nor does a view under an open dialog. Where no click
     * listener is reached, or the view lies in a list that listens for touches (its rows' own click listeners
     * then take the touch as well, as on a phone), a finger's down and up land on the view's centre.
     */
    public void tap(String idOrText) {
        View v = find(idOrText);
        View touched = v;
        Dialog d = dialog();
        if (d != null && v.getRootView() != d.getWindow().getDecorView() && v.getRootView() != popup(top())) {
            notices.add("not tapped: a dialog is open, only it takes a tap (" + idOrText + " is under it)");
            return;
        }
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AbsListView)) v = (View) v.getParent();
        if (!v.isEnabled()) {
            notices.add("not tapped: " + idOrText + " is disabled");
            return;
        }
        if (!v.isClickable() && v.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else if (!v.isClickable() || listensForTouches(touched)) {
            float[] at = centre(touched);
            long now = SystemClock.uptimeMillis();
            touch(touched, now, MotionEvent.ACTION_DOWN, at[0], at[1]);
            touch(touched, now, MotionEvent.ACTION_UP, at[0], at[1]);
        } else {
            v.performClick();
        }
        settle();
    }

    /** Whether the view lies in a RecyclerView with item touch listeners, which only a finger's touch reaches. */
    private static boolean listensForTouches(View v) {
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof RecyclerView && !((List<?>) ReflectionHelpers.getField(v, "mOnItemTouchListeners")).isEmpty()) return true;
        }
        return false;
    }

    /** The topmost view at a point of the window. */
    private static View under(View v, float x, float y) {
        if (v instanceof ViewGroup) {
            Rect r = new Rect();
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View child = ((ViewGroup) v).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && child.getGlobalVisibleRect(r) && r.contains((int) x, (int) y)) return under(child, x, y);
            }
        }
        return v;
    }

    private static boolean within(View v, View ancestor) {
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) if (v == ancestor) return true;
        return false;
    }

    /** The view's centre in its window. */
    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /** A finger's event at a point of the view's window, handed to the window as the system does. */
    private static void touch(View v, long downTime, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        v.getRootView().dispatchTouchEvent(e);
        e.recycle();
    }

    /** Pulls a list down as a finger does: from the top of what shows of it down to the window's bottom edge, then lets go. */
    public void pull(String idOrText) {
        View v = find(idOrText);
        Rect shown = new Rect();
        if (!v.getGlobalVisibleRect(shown)) throw new IllegalArgumentException(idOrText + " is not on screen");
        float x = shown.exactCenterX(), from = shown.top + 1, to = v.getRootView().getHeight() - 1;
        // where a view lies over the list's top (a header), the finger goes down on the list below it
        while (from < shown.bottom && !within(under(v.getRootView(), x, from), v)) from += 4;
        if (from >= shown.bottom) from = shown.top + 1;
        long now = SystemClock.uptimeMillis();
        touch(v, now, MotionEvent.ACTION_DOWN, x, from);
        for (int step = 1; step <= 20; step++) touch(v, now, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 20);
        touch(v, now, MotionEvent.ACTION_UP, x, to);
        // the list springs back and the screen's refresh starts
        waitSeconds(1);
    }

    public void type(String idOrText, String text) {
        View v = find(idOrText);
        if (!(v instanceof EditText)) throw new IllegalArgumentException(idOrText + " is not a text field");
        v.requestFocus();
        ((EditText) v).setText(text);
        settle();
    }

    /** The keyboard's action key (search, send, done...) pressed in a text field. */
    public void enter(String idOrText) {
        View v = find(idOrText);
        if (!(v instanceof EditText)) throw new IllegalArgumentException(idOrText + " is not a text field");
        int action = ((EditText) v).getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
        ((EditText) v).onEditorAction(action == 0 ? android.view.inputmethod.EditorInfo.IME_ACTION_DONE : action);
        settle();
    }

    public void scroll(String idOrText, int amount) {
        View v = find(idOrText);
        if (v instanceof RecyclerView) ((RecyclerView) v).scrollBy(0, amount);
        else if (v instanceof ViewPager) ((ViewPager) v).setCurrentItem(((ViewPager) v).getCurrentItem() + Integer.signum(amount), false);
        else if (v instanceof ScrollView) ((ScrollView) v).smoothScrollBy(0, amount);
        else v.scrollBy(0, amount);
        settle();
    }

    /** The current screen as text: activity, fragments, then the visible views, a dialog's and a popup's over them. */
    public String screen() {
        Activity a = top();
        if (a == null) return "(no activity)\n";
        StringBuilder sb = new StringBuilder("activity: ").append(a.getClass().getName()).append('\n');
        if (a instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) sb.append("fragment: ").append(f.getClass().getName()).append('\n');
            }
        }
        dump(a.getWindow().getDecorView(), 0, sb);
        Dialog d = dialog();
        if (d != null) {
            sb.append("dialog:\n");
            dump(d.getWindow().getDecorView(), 1, sb);
        }
        View p = popup(a);
        if (p != null) {
            sb.append("popup:\n");
            dump(p, 1, sb);
        }
        return sb.toString();
    }

    private void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        if (id != null || !text.isEmpty()) {
            for (int i = 0; i < depth; i++) sb.append("  ");
            sb.append(v.getClass().getSimpleName());
            if (id != null) sb.append(" #").append(id);
            if (!text.isEmpty()) sb.append(" \"").append(text.replace("\n", "\\n")).append('"');
            if (v instanceof TextView && !(v instanceof EditText) && v.isClickable() || v.isClickable() && !(v instanceof TextView)) sb.append(v.isEnabled() ? " [tap]" : " [disabled]");
            sb.append('\n');
            depth++;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth, sb);
        }
    }

    private static String idName(View v) {
        // a bar's navigation button (its back arrow) has no id of the app's: it goes by "navigation"
        if (v.getParent() instanceof Toolbar && v instanceof ImageButton && ((ImageButton) v).getDrawable() != null
                && ((ImageButton) v).getDrawable() == ((Toolbar) v.getParent()).getNavigationIcon()) return "navigation";
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) != 0x7f) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String toastText(Toast toast) {
        View view = toast.getView();
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        String text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text;
    }

    /** Draws the current screen into a PNG (Robolectric's native graphics). */
    public void screenshot(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View over = d.getWindow().getDecorView();
            canvas.translate((decor.getWidth() - over.getWidth()) / 2f, (decor.getHeight() - over.getHeight()) / 2f);
            over.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** ARouter's log: a route that isn't there is what the phone shows. */
    private class RouteLogger implements ILogger {
        @Override public void showLog(boolean b) { }
        @Override public void showStackTrace(boolean b) { }
        @Override public void debug(String tag, String msg) { }
        @Override public void info(String tag, String msg) { }
        @Override public void warning(String tag, String msg) { record(msg); }
        @Override public void error(String tag, String msg) { record(msg); }
        @Override public void error(String tag, String msg, Throwable t) { record(msg); }
        @Override public void monitor(String msg) { }
        @Override public boolean isMonitorMode() { return false; }
        @Override public String getDefaultTag() { return "ARouter"; }

        private void record(String msg) {
            if (msg != null && msg.contains("There is no route match the path")) {
                notices.add("route not in the build: " + msg.replaceAll(".*path \\[([^]]*)].*", "$1"));
            }
        }
    }
}
