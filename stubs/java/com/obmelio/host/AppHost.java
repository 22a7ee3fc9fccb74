/*
 * Plays the Android system's part for these tests: it keeps its own activity stack, starts what
 * the app asks for by draining Robolectric's started-activity queue, and ends what has finished.
 * It differs from Android in the places noted below, so code that depends on those behaviours can
 * act here unlike on a phone.
 */
package com.obmelio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.view.menu.MenuBuilder;
import com.obmelio.commonLib.nio.SocketHelper;
import com.obmelio.obmelioRemote.upnp.UPnPManager;
import com.obmelio.obmelioRemote.view.MarqueeView;
import com.obmelio.obmelioRemote.service.MediaPlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in for the phone: launches the app's activities in Robolectric the way Android
 * would (starts, finishes, results), runs the main looper in real time, and plays a user's
 * touches: tap, swipe, type, Back, a menu item, Wi-Fi off and on; it prints what is on the screen
 * (a web page as its text) and saves it as a PNG.
 */
public final class AppHost {

    private static final long TICK_MS = 20;

    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final List<Integer> mRequestCodes = new ArrayList<>();
    private int mToastsSeen = 0;
    private final List<Intent> mOutside = new ArrayList<>();
    private MediaPlayService mPlayService;

    /** Wi-Fi on 127.0.0.1 (or off), told to the app as Android tells it. */
    public static void setWifi(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        WifiManager wm = app.getSystemService(WifiManager.class);
        NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, on);
        shadowOf(cm).setActiveNetworkInfo(on ? info : null);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        if (on) {
            shadowOf(wifiInfo).setInetAddress(InetAddress.getLoopbackAddress());
        }
        shadowOf(wm).setConnectionInfo(wifiInfo);
        // Only NETWORK_STATE_CHANGED_ACTION is broadcast; Android also broadcasts
        // ConnectivityManager.CONNECTIVITY_ACTION on such a change, so a receiver that listens
        // only for that sees nothing here.
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
        app.sendBroadcast(intent);
    }

    /** Starts an activity as the launcher does and runs the looper until it is shown. */
    public <T extends Activity> T launch(Class<T> cls) {
        // Each run is a new process: the receiver connection and the UPnP control point of an
        // earlier run in this class loader (and the receivers it found) are let go, as the end of
        // that process would.
        SocketHelper.shutdown();
        UPnPManager.release();
        MediaProvider.register();
        // a phone's external storage is mounted and holds Android/data, where apps keep their folders
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
        bindPlayService();
        start(new Intent(RuntimeEnvironment.getApplication(), cls), -1);
        run(100);
        return cls.cast(top());
    }

    /**
     * The app's music service, bound as Android binds it: a real service built by the host, kept
     * alive as the system keeps it (its binder holds it only weakly).
     */
    private void bindPlayService() {
        Application app = RuntimeEnvironment.getApplication();
        mPlayService = Robolectric.buildService(MediaPlayService.class).create().get();
        // onBind gets null here, while Android passes the binding Intent, and nothing here
        // destroys the service when the app unbinds, unlike a bound-only service on Android.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayService.class),
                mPlayService.onBind(null));
        // as on a phone, unbinding does not call onServiceDisconnected (only a lost service does)
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /** The intents for activities outside the app that it asked to open, oldest first. */
    public List<Intent> outside() {
        return mOutside;
    }

    public Activity top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
    }

    /** Runs the main looper for ms of real time, following the activities that start and end. */
    public void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK_MS));
            follow();
            try {
                Thread.sleep(TICK_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** Runs until the condition holds or ms have passed; returns whether it held. */
    public boolean runUntil(long ms, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            run(TICK_MS);
        }
        return true;
    }

    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            start(next.intent, next.requestCode);
        }
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = mStack.get(i);
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                boolean wasTop = (i == mStack.size() - 1);
                int requestCode = mRequestCodes.remove(i);
                mStack.remove(i);
                controller.pause().stop().destroy();
                Activity below = top();
                if (wasTop && below != null && !below.isFinishing()) {
                    if (requestCode >= 0) {
                        ShadowActivity shadow = shadowOf(activity);
                        shadowOf(below).receiveResult(activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                    }
                    if (!below.isFinishing()) {
                        mStack.get(mStack.size() - 1).restart().resume().visible();
                    }
                }
            }
        }
    }

    private void start(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException | NullPointerException e) {
            System.out.println("(host) an outside activity would open: " + intent + " " + intent.getDataString());
            mOutside.add(intent);
            return;
        }
        // Only FLAG_ACTIVITY_CLEAR_TOP is honoured; other flags, FLAG_ACTIVITY_SINGLE_TOP
        // included, are ignored, so a new instance is always built where Android would hand the
        // intent to the existing one through onNewIntent.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < mStack.size(); i++) {
                if (mStack.get(i).get().getClass() == cls) {
                    for (int j = mStack.size() - 1; j >= i; j--) {
                        mStack.get(j).get().finish();
                    }
                    break;
                }
            }
        }
        Activity below = top();
        if (below != null && !below.isFinishing()) {
            mStack.get(mStack.size() - 1).pause().stop();
        }
        mStack.add(Robolectric.buildActivity(cls, intent).setup());
        mRequestCodes.add(requestCode);
    }

    /** Ends every activity of the app, top first, as Android does when the app's task is removed. */
    public void finishAll() {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            mStack.get(i).get().finish();
        }
        run(100);
    }

    /** The root views on the screen, bottom first: activity windows, dialogs, popups. */
    public static List<View> windows() {
        List<View> views = new ArrayList<>();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View view = wm.getRootView(name);
            if (view != null && view.isShown()) {
                views.add(view);
            }
        }
        return views;
    }

    /** The text that a shown view (found as find finds it) shows, or null when none is shown. */
    public String text(String key) {
        View view = find(key);
        return view instanceof TextView ? String.valueOf(((TextView) view).getText()) : null;
    }

    /**
     * Finds a shown view by its id name, its tag or its text, in the top window first; KEY@ROW is the view
     * KEY inside the list row that shows the text ROW.
     */
    public View find(String key) {
        int at = key.indexOf('@');
        if (at > 0) {
            View row = find(key.substring(at + 1));
            while (row != null && !(row.getParent() instanceof AdapterView)) {
                row = row.getParent() instanceof View ? (View) row.getParent() : null;
            }
            return row == null ? null : find(row, key.substring(0, at), RuntimeEnvironment.getApplication().getResources()
                    .getIdentifier(key.substring(0, at), "id", RuntimeEnvironment.getApplication().getPackageName()));
        }
        List<View> roots = windows();
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(key, "id", RuntimeEnvironment.getApplication().getPackageName());
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), key, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String key, int id) {
        if (!view.isShown()) {
            return null;
        }
        if ((id != 0 && view.getId() == id) || key.equals(view.getTag()) || (view instanceof TextView
                && key.equals(String.valueOf(((TextView) view).getText()).trim()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View require(String key) {
        View view = key.matches(".+#\\d+") ? child(key) : find(key);
        if (view == null) {
            throw new IllegalStateException("not on the screen: " + key);
        }
        return view;
    }

    /** KEY#N: the N-th child of the view KEY, an app or android id name (tabs#0 is the first tab). */
    private View child(String key) {
        String name = key.substring(0, key.lastIndexOf('#'));
        View parent = find(name);
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "android");
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0 && parent == null && id != 0; i--) {
            parent = roots.get(i).findViewById(id);
        }
        return parent instanceof ViewGroup
                ? ((ViewGroup) parent).getChildAt(Integer.parseInt(key.substring(key.lastIndexOf('#') + 1))) : null;
    }

    /**
     * Taps a view: a clickable view (or its clickable parent) is touched at its centre, else a
     * list row is picked.
     */
    public void tap(String key) {
        View view = require(key);
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) {
            target = (View) target.getParent();
        }
        if (!target.isClickable() && target.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
            run(100);
            return;
        }
        if (!target.isClickable()) {
            target = view;
        }
        float x = target.getWidth() / 2f;
        float y = target.getHeight() / 2f;
        touch(target, MotionEvent.ACTION_DOWN, x, y);
        run(60);
        touch(target, MotionEvent.ACTION_UP, x, y);
        run(100);
    }

    /** Swipes across a view from its centre by dx, dy pixels. */
    public void swipe(String key, float dx, float dy) {
        View view = require(key);
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 4; i++) {
            run(20);
            touch(view, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
        }
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
        run(100);
    }

    /**
     * The event goes straight to the target view's dispatchTouchEvent, so its parents never get
     * onInterceptTouchEvent, unlike Android, which dispatches from the window root down; a
     * scrolling parent that would take over a drag doesn't get the chance here.
     */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Types text into a field (its content is replaced). */
    public void type(String key, String text) {
        View view = require(key);
        ((EditText) view).setText(text);
        run(50);
    }

    /** The Back key, given to the focused window as Android gives it. */
    public void back() {
        List<View> roots = windows();
        View root = roots.get(roots.size() - 1);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        if (!root.dispatchKeyEvent(down) & !root.dispatchKeyEvent(up)) {
            top().onBackPressed();
        }
        run(100);
    }

    /** A key of the phone (VOLUME_UP, VOLUME_DOWN, ...), pressed and released on the focused window. */
    public void key(String name) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        List<View> roots = windows();
        View root = roots.get(roots.size() - 1);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        run(100);
    }

    /** Opens the options menu of the top activity and picks an item by its id name or title. */
    public void menu(String key) {
        Activity activity = top();
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        int id = activity.getResources().getIdentifier(key, "id", activity.getPackageName());
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Visibility is not checked, so an item the app hides can still be picked, unlike
            // Android's options menu; a disabled item throws instead of just ignoring the tap.
            if (item.getItemId() == id || key.equals(String.valueOf(item.getTitle()))) {
                if (!item.isEnabled()) {
                    throw new IllegalStateException("menu item is disabled: " + key);
                }
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                run(100);
                return;
            }
        }
        throw new IllegalStateException("no menu item: " + key);
    }

    /** The texts on the screen, window by window, with the toasts shown since the last call. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity activity = top();
        out.append("== ").append(activity == null ? "(no activity)" : activity.getClass().getSimpleName()).append('\n');
        for (View root : windows()) {
            out.append("-- window ").append(root.getClass().getSimpleName()).append('\n');
            describe(root, out, "  ");
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (int i = mToastsSeen; i < toasts.size(); i++) {
            out.append("-- toast: ").append((String) ReflectionHelpers.getField(shadowOf(toasts.get(i)), "text")).append('\n');
        }
        mToastsSeen = toasts.size();
        return out.toString();
    }

    private static void describe(View view, StringBuilder out, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            out.append(indent).append('[').append(idName(view)).append("] ").append(shadowOf((WebView) view)
                    .getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim()).append('\n');
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0 || view instanceof EditText || view instanceof Checkable) {
                String shown = String.valueOf(text).trim().replace("\n", " / ");
                out.append(indent).append('[').append(idName(view)).append("] ").append(shown);
                if (view instanceof Checkable) {
                    out.append(shown.isEmpty() ? "" : " ").append(((Checkable) view).isChecked() ? "(on)" : "(off)");
                }
                out.append('\n');
            }
        } else if (view instanceof Checkable) {
            out.append(indent).append('[').append(idName(view)).append("] ")
                    .append(((Checkable) view).isChecked() ? "(on)" : "(off)").append('\n');
        } else if (view instanceof MarqueeView) {
            // a title that the view draws itself
            out.append(indent).append('[').append(idName(view)).append("] ")
                    .append((String) ReflectionHelpers.getField(view, "mText")).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out, indent);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return view.getClass().getSimpleName();
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return view.getClass().getSimpleName();
        }
    }

    /** Draws the windows on the screen into one PNG. */
    public void save(File file) throws IOException {
        List<View> roots = windows();
        View base = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Plays a script, a command a line: tap KEY | swipe KEY DX DY | type KEY TEXT | back |
     * key NAME | menu KEY | wifi on|off | wait MS | print | save FILE. KEY is an id name or a
     * shown text; to tap, swipe or type, KEY#N is the N-th child of the view KEY (tabs#0 is the
     * first tab). NAME is a key of the phone, e.g. VOLUME_UP.
     */
    public void play(List<String> lines, PrintStream out) throws IOException {
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            String[] words = line.split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            switch (words[0]) {
            case "tap": tap(rest); break;
            case "swipe": {
                String[] a = rest.split("\\s+");
                swipe(a[0], Float.parseFloat(a[1]), Float.parseFloat(a[2]));
                break;
            }
            case "type": {
                String[] a = rest.split("\\s+", 2);
                type(a[0], a.length > 1 ? a[1] : "");
                break;
            }
            case "back": back(); break;
            case "key": key(rest); break;
            case "menu": menu(rest); break;
            case "wifi": setWifi("on".equals(rest)); run(100); break;
            case "wait": run(Long.parseLong(rest)); break;
            case "print": out.print(screen()); break;
            case "save": save(new File(rest)); out.println("(saved " + rest + ")"); break;
            default: throw new IllegalArgumentException("unknown command: " + line);
            }
        }
    }
}
