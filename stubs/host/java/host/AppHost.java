// The start command's host: it plays the Android device under Robolectric (window, keys, clock,
// screen). It is not app code: it creates none of the app's classes and supplies no layout or data.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.lanrolio.epg.net.HttpUrl;

import guideserver.GuideServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Starts the app as a TV would and plays the steps of -Dsteps, comma separated:
 * DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER, BACK (a key press), LONG:DPAD_CENTER
 * (a long press), WAIT:ms (the app's clock moves on by ms), PAUSE:ms (the app runs for ms of real
 * time, e.g. for a WebSocket client), RESTART (finish, then launch again). After the launch and
 * each step it writes target/screens/NN-STEP.png and prints what the app shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-mdpi-notouch-dpad")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    /** Real time the app runs after each step before the screen is taken (-Dsettle). */
    private static final long SETTLE_MS = Long.getLong("settle", 800);
    private static final File SCREENS = new File(System.getProperty("screens", "target/screens"));

    private static GuideServer server;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Application app;
    private int toastsSeen;
    private final List<String> started = new ArrayList<>();
    private View focusedWindow;

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("steps", String.join(",", args));
        }
        Result result = JUnitCore.runClasses(AppHost.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void startServer() {
        // Before EpgApplication starts: the app reaches the stand-in only through its own setting.
        server = GuideServer.start(0);
        HttpUrl.setServerDomain(server.url());
        System.out.println("guide server stand-in: " + server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV has no touch screen
        // A device's clock shows the real date; Robolectric's starts near 0 (1970).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(realMs() - System.currentTimeMillis()));
        deleteOldScreens();
        launch();
        report(0, "LAUNCH");
        String[] steps = System.getProperty("steps", "").trim().split("\\s*,\\s*");
        int n = 0;
        for (String step : steps) {
            if (step.isEmpty()) {
                continue;
            }
            play(step);
            runReal(SETTLE_MS);
            follow();
            report(++n, step);
        }
        while (!stack.isEmpty()) {
            stack.pop().close();
        }
    }

    // ---- steps --------------------------------------------------------------------------------

    private void play(String step) throws Exception {
        String[] parts = step.split(":", 2);
        switch (parts[0]) {
            case "WAIT":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(parts[1])));
                break;
            case "PAUSE":
                runReal(Long.parseLong(parts[1]));
                break;
            case "LONG":
                key(keyCode(parts[1]), true);
                break;
            case "RESTART":
                while (!stack.isEmpty()) {
                    stack.peek().get().finish();
                    stack.pop().close();
                }
                follow();
                launch();
                break;
            default:
                key(keyCode(parts[0]), false);
        }
    }

    private static int keyCode(String name) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            throw new IllegalArgumentException("unknown step or key: " + name);
        }
        return code;
    }

    /** A remote-control key on the window on top, through its ViewRootImpl as the device sends it. */
    private void key(int code, boolean longPress) {
        View root = focusTopWindow();
        long down = SystemClock.uptimeMillis();
        root.getViewRootImpl().dispatchInputEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0));
        idle();
        if (longPress) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
            // On a device, a held key keeps sending ACTION_DOWN events with rising repeat counts
            // and flags the long press on one of them; this host sends a single repeat, with count
            // 1 and FLAG_LONG_PRESS, once the long-press timeout has passed.
            root.getViewRootImpl().dispatchInputEvent(new KeyEvent(down, SystemClock.uptimeMillis(),
                    KeyEvent.ACTION_DOWN, code, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS));
            idle();
        }
        root.getViewRootImpl().dispatchInputEvent(new KeyEvent(down, SystemClock.uptimeMillis(),
                KeyEvent.ACTION_UP, code, 0));
        idle();
    }

    // ---- activities, as Android starts and ends them ------------------------------------------

    private void launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent);
        runReal(300);
        follow();
    }

    private void start(Intent intent) {
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                stack.peek().pause();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
            c.setup();
            if (!stack.isEmpty() && !stack.peek().get().isFinishing()) {
                stack.peek().stop();
            }
            stack.push(c);
            focusTopWindow();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app's activities that the app asked for, ends the finished ones. */
    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                started.add(describe(intent));
                ComponentName component = intent.getComponent();
                if (component == null) {
                    component = intent.resolveActivity(app.getPackageManager());
                }
                if (component != null && component.getPackageName().equals(app.getPackageName())) {
                    start(new Intent(intent).setComponent(component));
                    changed = true;
                }
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing() || c.get().isDestroyed()) {
                    boolean wasTop = c == stack.peek();
                    stack.remove(c);
                    c.close();
                    if (wasTop && !stack.isEmpty()) {
                        stack.peek().restart().resume();
                        focusTopWindow();
                    }
                    changed = true;
                }
            }
            if (changed) {
                runReal(SETTLE_MS);
            }
        }
    }

    /** As the window manager does, gives window focus to the window on top (a dialog's, else the activity's). */
    private View focusTopWindow() {
        List<View> windows = windows();
        View top = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        if (top != focusedWindow) {
            if (focusedWindow != null && focusedWindow.getViewRootImpl() != null) {
                focusedWindow.getViewRootImpl().windowFocusChanged(false);
            }
            if (top != null) {
                top.getViewRootImpl().windowFocusChanged(true);
            }
            focusedWindow = top;
            idle();
        }
        return top;
    }

    // ---- the app's clock ----------------------------------------------------------------------

    private static long realMs() {
        return Instant.now().toEpochMilli(); // not System.currentTimeMillis: that is the app's clock
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run for ms of real time, its clock following, its main looper served. */
    private static void runReal(long ms) {
        long start = realMs();
        long last = start;
        while (last - start < ms) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            long now = realMs();
            // Unlike a device's main looper, which runs continuously, this one is served only
            // about every 10 ms. Messages due within that gap all run together, and the clock
            // jumps by the real time that has passed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    // ---- the screen ---------------------------------------------------------------------------

    /** The top activity's window and then its shown dialogs' windows, bottom to top. */
    private List<View> windows() {
        List<View> result = new ArrayList<>();
        if (stack.isEmpty()) {
            return result;
        }
        Activity top = stack.peek().get();
        View decor = top.getWindow().getDecorView();
        result.add(decor);
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : roots) {
            if (root != decor && root.isAttachedToWindow() && root.getVisibility() == View.VISIBLE
                    && activityOf(windowOf(root) != null ? windowOf(root).getContext() : root.getContext()) == top) {
                result.add(root);
            }
        }
        return result;
    }

    private static WindowManager.LayoutParams params(View root) {
        return (WindowManager.LayoutParams) root.getLayoutParams();
    }

    private static Window windowOf(View root) {
        return root.getClass().getName().equals("com.android.internal.policy.DecorView")
                ? ReflectionHelpers.getField(root, "mWindow") : null;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private File shot(int n, String step) throws Exception {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        List<View> windows = windows();
        int dimmed = -1; // as the window manager, one dim layer under the top window that asks for it
        for (int i = 0; i < windows.size(); i++) {
            if ((params(windows.get(i)).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                dimmed = i;
            }
        }
        for (int i = 0; i < windows.size(); i++) {
            View root = windows.get(i);
            WindowManager.LayoutParams lp = params(root);
            if (i == dimmed) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            // the window's place on the screen, from its gravity and offsets
            Rect frame = new Rect();
            Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity, root.getWidth(),
                    root.getHeight(), new Rect(0, 0, dm.widthPixels, dm.heightPixels), lp.x, lp.y, frame);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
        }
        File file = new File(SCREENS, String.format("%02d-%s.png", n, step.replaceAll("[^A-Za-z0-9_]", "_")));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void deleteOldScreens() {
        SCREENS.mkdirs();
        File[] old = SCREENS.listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
    }

    // ---- the printout -------------------------------------------------------------------------

    private void report(int n, String step) throws Exception {
        focusTopWindow();
        StringBuilder out = new StringBuilder(String.format("%n[%02d] %s%n", n, step));
        if (stack.isEmpty()) {
            out.append("  activity: none (the app has closed)\n");
        } else {
            Activity top = stack.peek().get();
            List<View> windows = windows();
            View focus = windows.isEmpty() ? null : windows.get(windows.size() - 1).findFocus();
            out.append("  activity: ").append(top.getClass().getSimpleName()).append('\n');
            out.append("  focus:    ").append(focus == null ? "none" : idName(focus) + " \"" + text(focus) + "\"").append('\n');
            for (View root : windows.subList(1, windows.size())) {
                out.append("  dialog:   ").append(dialogName(top, windowOf(root))).append(" \"").append(text(root)).append("\"\n");
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (Toast t : toasts.subList(toastsSeen, toasts.size())) {
            String text = ReflectionHelpers.getField(Shadow.extract(t), "text");
            out.append("  toast:    \"").append(text != null ? text : text(t.getView())).append("\"\n");
        }
        toastsSeen = toasts.size();
        for (String s : started) {
            out.append("  started:  ").append(s).append('\n');
        }
        started.clear();
        if (!stack.isEmpty()) {
            out.append("  screen:   ").append(shot(n, step).getPath()).append('\n');
        }
        System.out.print(out);
    }

    private static String dialogName(Activity top, Window window) {
        Object dialog = window == null ? null : window.getCallback();
        if (top instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() == dialog) {
                    return f.getClass().getSimpleName();
                }
            }
        }
        return dialog instanceof Dialog ? dialog.getClass().getSimpleName() : "window";
    }

    /** The view's id name, or its class under the nearest parent that has one (menu_id/FrameLayout). */
    private static String idName(View v) {
        String name = v.getClass().getSimpleName();
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getId() != View.NO_ID && (p.getId() >>> 24) != 0) { // an id from R, not a generated one
                String id = p.getResources().getResourceEntryName(p.getId());
                return p == v ? id : id + "/" + name;
            }
        }
        return name;
    }

    /** The texts a person sees in a view, in order. */
    private static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        String s = sb.toString().replace('\n', ' ').trim();
        return s.length() > 160 ? s.substring(0, 160) + "…" : s;
    }

    private static void collect(View v, StringBuilder sb) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private static String describe(Intent intent) {
        StringBuilder sb = new StringBuilder(intent.toInsecureString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            sb.append(" extras{");
            for (String key : extras.keySet()) {
                sb.append(' ').append(key).append('=').append(extras.get(key));
            }
            sb.append(" }");
        }
        return sb.toString().replace('\n', ' ');
    }
}
