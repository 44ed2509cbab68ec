// Stands in for the phone that runs the program: launches the manifest's launcher activity under Robolectric and taps what the command line names.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.server.StubServer;

/**
 * The start: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dtaps=layoutStart,btnMyAlbum
 * Steps in -Dtaps (comma separated), each followed by a settle, a print and target/screens/NN-step.png:
 * ID (tap the view), ID#N (N-th view with that id from 0, or item N of a list with that id), back,
 * drag:ID[:x1;y1;x2;y2] (a finger across the view, fractions of its size, default 0.2;0.5;0.8;0.5),
 * text:ID=VALUE (type into a text field). An ID with no view is taken as a menu item. -Dsettle=ms (default 3000)
 * is the time let pass after each step; -Dlogcat=true prints the program's log. Each step prints the activity on top,
 * the texts shown, the requests the server stand-in answered and the toasts; the printout is kept in target/screens/log.txt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Intent intent;
        Screen caller;
        int requestCode;
        boolean stopped;
        ShadowActivity.PermissionsRequest answered;
    }

    private final Deque<Screen> stack = new ArrayDeque<>();
    private final Set<View> gone = new HashSet<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private int shot;
    private int toasts;
    private int requests;
    private PrintStream log;

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("logcat")) {
            ShadowLog.stream = System.out;
        }
        Device.setUp();
        File screens = new File(System.getProperty("screens", "target/screens"));
        screens.mkdirs();
        for (File old : screens.listFiles()) {
            old.delete();
        }
        log = new PrintStream(new FileOutputStream(new File(screens, "log.txt")), true);
        List<String> steps = new ArrayList<>(Collections.singletonList("start"));
        for (String step : System.getProperty("taps", "").split(",")) {
            if (!step.trim().isEmpty()) {
                steps.add(step.trim());
            }
        }
        for (String step : steps) {
            say("-- " + step);
            try {
                if (step.equals("start")) {
                    launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
                } else {
                    act(step);
                }
                settle();
            } catch (RuntimeException | Error e) {
                say("   CRASH: " + e);
                try {
                    show(screens, step + "-crash");
                } catch (RuntimeException | Error f) {
                    e.addSuppressed(f);
                }
                throw e;
            }
            show(screens, step);
        }
    }

    // Prints to the console and to target/screens/log.txt.
    private void say(String line) {
        System.out.println(line);
        log.println(line);
    }

    private void act(String step) {
        Screen top = stack.peek();
        if (step.equals("back")) {
            List<View> roots = roots();
            View root = roots.get(roots.size() - 1);
            if (root == top.activity.getWindow().getDecorView()) {
                top.activity.onBackPressed();
            } else {
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        } else if (step.startsWith("drag:")) {
            String[] parts = step.substring(5).split(":");
            String[] f = (parts.length > 1 ? parts[1] : "0.2;0.5;0.8;0.5").split(";");
            Device.drag(find(parts[0]), Float.parseFloat(f[0]), Float.parseFloat(f[1]), Float.parseFloat(f[2]), Float.parseFloat(f[3]));
        } else if (step.startsWith("text:")) {
            // The text is set whole with setText, so the field gets no key events, unlike typing
            // on Android, where each key passes through the input method.
            String name = step.substring(5, step.indexOf('='));
            ((TextView) find(name)).setText(step.substring(step.indexOf('=') + 1));
        } else {
            String name = step.contains("#") ? step.substring(0, step.indexOf('#')) : step;
            int index = step.contains("#") ? Integer.parseInt(step.substring(step.indexOf('#') + 1)) : 0;
            List<View> found = findAll(name);
            if (found.isEmpty()) {
                say("   (no view " + name + ": taken as a menu item)");
                // Any id is accepted and handed straight to onOptionsItemSelected, without the
                // menu being built or the item having to be in it; on Android only items of the
                // shown menu can be selected.
                top.activity.onOptionsItemSelected(new RoboMenuItem(id(name)));
            } else if (found.get(0) instanceof AdapterView && step.contains("#")) {
                AdapterView<?> list = (AdapterView<?>) found.get(0);
                View item = list.getChildAt(index - list.getFirstVisiblePosition());
                list.performItemClick(item, index, list.getItemIdAtPosition(index));
            } else if (found.get(0) instanceof RecyclerView && step.contains("#")) {
                RecyclerView list = (RecyclerView) found.get(0);
                list.scrollToPosition(index);
                Device.settle(100);
                Device.tap(list.findViewHolderForAdapterPosition(index).itemView);
            } else {
                found.get(index).performClick();
            }
        }
    }

    private int id(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        if (id == 0) {
            throw new IllegalArgumentException("no view id named " + name);
        }
        return id;
    }

    private View find(String name) {
        List<View> found = findAll(name);
        if (found.isEmpty()) {
            throw new IllegalStateException("no view " + name + " shown on " + stack.peek().activity.getClass().getSimpleName());
        }
        return found.get(0);
    }

    // The shown views with that id: in the topmost window first (a dialog before the activity under it).
    private List<View> findAll(String name) {
        int id = id(name);
        List<View> found = new ArrayList<>();
        List<View> roots = roots();
        Collections.reverse(roots);
        for (View root : roots) {
            collect(root, id, found);
        }
        return found;
    }

    private void collect(View view, int id, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    // The windows of the top activity: its decor view, then the dialogs and pop-ups above it.
    private List<View> roots() {
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        View decor = stack.peek().activity.getWindow().getDecorView();
        List<View> roots = new ArrayList<>();
        for (View root : all) {
            Context context = root.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (root != decor && context == stack.peek().activity && !gone.contains(root) && root.isShown()) {
                roots.add(root);
            }
        }
        if (!roots.contains(decor)) {
            roots.add(0, decor);
        }
        return roots;
    }

    // Lets the program run for -Dsettle ms of its clock (real threads given real time too), following the activities it starts and finishes.
    private void settle() {
        long steps = Long.getLong("settle", 3000) / 100;
        for (int i = 0; i < steps; i++) {
            Device.settle(100);
            answerPermissions();
            follow();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A user who is asked for permissions allows them.
    private void answerPermissions() {
        for (Screen s : stack) {
            ShadowActivity.PermissionsRequest request = shadowOf(s.activity).getLastRequestedPermission();
            if (request != null && request != s.answered) {
                s.answered = request;
                say("   " + s.activity.getClass().getSimpleName() + " asks for "
                        + String.join(", ", request.requestedPermissions) + ": allowed");
                // Every request is granted with no dialog, and the results passed on are all
                // zeros, which is PackageManager.PERMISSION_GRANTED; on Android the system shows a
                // dialog and the user may deny some or all of the permissions.
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                s.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
        }
    }

    private void follow() {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            started.add(0, next);
        }
        for (ShadowActivity.IntentForResult next : started) {
            // the system's permission dialog: answered by answerPermissions
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction())) {
                launch(next.intent, next.requestCode);
            }
        }
        for (Screen s : new ArrayList<>(stack)) {
            if (s.activity.isFinishing()) {
                close(s, true);
            }
        }
    }

    private void launch(Intent intent, int requestCode) {
        ActivityInfo info = resolve(intent);
        // An intent that resolves to no activity of this package is only printed and nothing
        // starts, whereas on Android another app's activity would open.
        if (info == null) {
            say("   -> outside the program: " + describe(intent));
            return;
        }
        // Only FLAG_ACTIVITY_CLEAR_TASK and FLAG_ACTIVITY_CLEAR_TOP are acted on; other flags and
        // the manifest's launch modes are not applied, so a singleTop or singleTask activity still
        // gets a new instance here, unlike on Android.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Screen s : new ArrayList<>(stack)) {
                close(s, false);
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            boolean below = false;
            for (Screen s : new ArrayList<>(stack)) {
                below |= s.activity.getClass().getName().equals(info.name);
            }
            while (below && !stack.isEmpty()) {
                Screen s = stack.peek();
                close(s, false);
                below = !s.activity.getClass().getName().equals(info.name);
            }
        }
        Screen caller = stack.peek();
        if (caller != null) {
            caller.controller.pause();
        }
        Screen screen = new Screen();
        screen.intent = intent;
        screen.caller = requestCode >= 0 ? caller : null;
        screen.requestCode = requestCode;
        Class<? extends Activity> type = ReflectionHelpers.loadClass(Start.class.getClassLoader(), info.name).asSubclass(Activity.class);
        screen.controller = Robolectric.buildActivity(type, intent).setup();
        screen.activity = screen.controller.get();
        stack.push(screen);
        say("   -> " + type.getSimpleName() + (requestCode >= 0 ? " (for result " + requestCode + ")" : ""));
        if (caller != null) {
            caller.controller.stop();
            caller.stopped = true;
        }
    }

    private ActivityInfo resolve(Intent intent) {
        PackageManager pm = app.getPackageManager();
        ResolveInfo info = pm.resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
            return null;
        }
        return info.activityInfo;
    }

    // Finishes a screen; the one under it comes back (unless cleared too), with the result when it was started for one.
    private void close(Screen s, boolean bringBack) {
        boolean wasTop = bringBack && stack.peek() == s;
        stack.remove(s);
        gone.add(s.activity.getWindow().getDecorView());
        if (!s.stopped) {
            s.controller.pause().stop();
        }
        s.controller.destroy();
        Screen back = stack.peek();
        if (wasTop && back != null) {
            back.controller.restart();
            back.stopped = false;
        }
        if (s.caller != null && stack.contains(s.caller)) {
            ShadowActivity finished = shadowOf(s.activity);
            shadowOf(s.caller.activity).receiveResult(s.intent, finished.getResultCode(), finished.getResultIntent());
        }
        if (wasTop && back != null) {
            back.controller.resume().topActivityResumed(true);
            say("   <- " + back.activity.getClass().getSimpleName());
        }
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            text.append(' ').append(intent.getData());
        }
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (inner != null) {
            text.append(" [").append(describe(inner)).append(']');
        }
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                if (!key.equals(Intent.EXTRA_INTENT)) {
                    text.append(' ').append(key).append('=').append(intent.getExtras().get(key));
                }
            }
        }
        return text.toString();
    }

    // Prints the activity on screen, the texts it shows and new toasts; writes the windows as target/screens/NN-step.png.
    private void show(File screens, String step) throws Exception {
        Screen top = stack.peek();
        say("== " + top.activity.getClass().getSimpleName());
        List<View> roots = roots();
        for (View root : roots) {
            if (root != roots.get(0)) {
                say("   -- window above it:");
            }
            texts(root);
        }
        List<String> served = StubServer.requests();
        for (; requests < served.size(); requests++) {
            say("   server: " + served.get(requests));
        }
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            say("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        View decor = top.activity.getWindow().getDecorView();
        int w = decor.getWidth() > 0 ? decor.getWidth() : app.getResources().getDisplayMetrics().widthPixels;
        int h = decor.getHeight() > 0 ? decor.getHeight() : app.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : roots) {
            WindowManager.LayoutParams lp = root.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? (WindowManager.LayoutParams) root.getLayoutParams() : new WindowManager.LayoutParams();
            if (root != decor && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect place = new Rect();
            Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity,
                    root.getWidth(), root.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, place);
            canvas.save();
            canvas.translate(root == decor ? 0 : place.left, root == decor ? 0 : place.top);
            root.draw(canvas);
            canvas.restore();
        }
        File png = new File(screens, String.format("%02d-%s.png", shot++, step.replaceAll("[^A-Za-z0-9_#.-]", "_")));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("   picture: " + png.getPath());
    }

    private void texts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && ((TextView) view).getHint() != null) {
                text = "(hint) " + ((TextView) view).getHint();
            }
            if (text.length() > 0) {
                String name = view.getId() > 0 ? name(view.getId()) : "";
                say("   " + (name.isEmpty() ? "" : "[" + name + "] ") + text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private String name(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "";
        }
    }
}
