package com.obsatia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app as a phone would, against the backend stand-in. Robolectric makes MyApp
 * and the launcher activity; each activity the app starts is started; the user's actions come from
 * the file in -Dsteps, one a line: tap ID-OR-TEXT, type ID TEXT, back, allow, deny, wait SECONDS;
 * in a typed text {sms} stands for the code of the last SMS the phone got.
 * After each action it prints the activity, its dialogs and visible texts, and saves the screen
 * as a PNG under target/screens/. A permission request still open when the steps end is denied.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class StartHarness {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<Activity, Intent> startedWith = new HashMap<>();
    private int shot;
    private BackendServer backend;
    private Object answered;

    /** The permission request the app made and nobody answered yet. */
    private ShadowActivity.PermissionsRequest pending() {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        return request == answered ? null : request;
    }

    @Test
    public void start() throws Exception {
        backend = TestBackend.start();
        // -Dpage_startup=ecommerce: the start's configuration opens the shop first
        if (!System.getProperty("page_startup", "").isEmpty()) backend.setStartup("page_startup", System.getProperty("page_startup"));
        Screens.setUpPhone();
        List<String> steps = new ArrayList<>();
        String file = System.getProperty("steps", "");
        if (!file.isEmpty()) steps.addAll(Files.readAllLines(Paths.get(file)));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launch);
        report("start");
        for (String line : steps) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            act(line.trim());
            report(line.trim());
        }
        if (pending() != null) {
            act("deny");
            report("deny (the request was left open)");
        }
        backend.stop();
    }

    private Activity top() {
        return stack.peek().get();
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // the screen below pauses, as on a phone
        if (!stack.isEmpty() && !top().isFinishing()) stack.peek().pause();
        stack.push(Robolectric.buildActivity(type, intent).setup());
        startedWith.put(top(), intent);
        settle(1);
    }

    /** Runs the app for some seconds of its clock, following the screens it opens and closes. */
    private void settle(double seconds) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            follow();
        } while (System.currentTimeMillis() < end);
    }

    private void follow() throws Exception {
        for (ActivityController<? extends Activity> screen : new ArrayList<>(stack)) {
            Activity a = screen.get();
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().endsWith(".SignInHubActivity")) {
                System.out.println("  (Google sign-in: the phone's account signs in)");
                shadowOf(a).receiveResult(next, Activity.RESULT_OK, Screens.googleSignIn("Dewi Lestari", "dewi.lestari@example.com"));
            } else if (next != null && Intent.ACTION_GET_CONTENT.equals(next.getAction())) {
                System.out.println("  (the gallery: the phone's picture is picked)");
                File picture = new File(a.getCacheDir(), "galeri-" + (++shot) + ".png");
                try (FileOutputStream out = new FileOutputStream(picture)) {
                    Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                shadowOf(a).receiveResult(next, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
            } else if (next != null && next.getComponent() != null && next.getComponent().getPackageName()
                    .equals(RuntimeEnvironment.getApplication().getPackageName())) {
                open(next);
                return;
            } else if (next != null) {
                System.out.println("  (outside the app: " + next + ")");
            }
        }
        boolean closed = false;
        while (stack.size() > 1 && top().isFinishing()) {
            Activity done = stack.pop().get();
            closed = true;
            try {
                // the result goes back to the screen that asked for it
                shadowOf(top()).receiveResult(startedWith.get(done), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            } catch (RuntimeException notAskedForAResult) {
                // started without asking for a result
            }
        }
        if (closed) stack.peek().resume();
    }

    private void act(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        ShadowActivity shadow = shadowOf(top());
        switch (words[0]) {
            case "tap": {
                View view = find(line.substring(4).trim());
                if (view == null) throw new AssertionError("nothing to tap: " + line);
                tap(view);
                break;
            }
            case "type": {
                View view = find(words[1]);
                if (!(view instanceof EditText)) throw new AssertionError("no field " + words[1]);
                // {sms}: the code in the last SMS the phone got
                String sms = backend.lastSms().replaceAll("\\D", "");
                ((EditText) view).setText(words.length > 2 ? words[2].replace("{sms}", sms) : "");
                break;
            }
            case "back":
                List<Dialog> dialogs = shownDialogs();
                if (!dialogs.isEmpty()) dialogs.get(dialogs.size() - 1).onBackPressed();
                else top().onBackPressed();
                break;
            case "allow":
            case "deny": {
                ShadowActivity.PermissionsRequest request = pending();
                if (request == null) throw new AssertionError("no permission request");
                int[] results = new int[request.requestedPermissions.length];
                if (words[0].equals("allow")) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                } else {
                    java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                answered = request;
                top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            }
            case "wait":
                settle(Double.parseDouble(words[1]));
                return;
            default:
                throw new AssertionError("unknown step: " + line);
        }
        settle(1);
    }

    /** A row of a list is chosen as a list's row; anything else is clicked, or the clickable view it holds or that holds it. */
    private static void tap(View view) {
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // a tap on a label lands on the clickable view around it, one on a frame on what it holds
        View inside = view;
        while (!inside.isClickable() && inside instanceof ViewGroup && ((ViewGroup) inside).getChildCount() > 0) {
            inside = ((ViewGroup) inside).getChildAt(inside instanceof androidx.viewpager.widget.ViewPager
                    ? ((androidx.viewpager.widget.ViewPager) inside).getCurrentItem() : 0);
        }
        if (inside.isClickable()) view = inside;
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    /** A view by its id name (the app's, else the system's), else a shown view (in a dialog first) with that text. */
    private View find(String key) {
        List<View> roots = new ArrayList<>();
        for (Dialog d : shownDialogs()) roots.add(0, d.getWindow().getDecorView());
        roots.add(top().getWindow().getDecorView());
        int id = top().getResources().getIdentifier(key, "id", top().getPackageName());
        if (id == 0) id = top().getResources().getIdentifier(key, "id", "android");
        for (View root : roots) {
            View byId = id == 0 ? null : root.findViewById(id);
            if (byId != null && byId.isShown()) return byId;
            List<View> texts = Screens.withText(root, key);
            if (!texts.isEmpty()) return texts.get(0);
        }
        return null;
    }

    /** The dialogs shown over the top screen. */
    private List<Dialog> shownDialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            android.content.Context owner = d.getContext();
            while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (d.isShowing() && owner == top()) shown.add(d);
        }
        return shown;
    }

    private void report(String step) throws Exception {
        System.out.println("== " + step + " -> " + top().getClass().getSimpleName() + " \"" + top().getTitle() + "\"");
        if (pending() != null) {
            System.out.println("  [permission request] " + String.join(", ", pending().requestedPermissions));
        }
        for (Dialog d : shownDialogs()) System.out.println("  [dialog] " + texts(d.getWindow().getDecorView()));
        System.out.println("  " + texts(top().getWindow().getDecorView()));
        View screen = top().getWindow().getDecorView();
        int width = Math.max(1, screen.getWidth()), height = Math.max(1, screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shot,
                top().getClass().getSimpleName())))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String texts(View root) {
        List<String> found = new ArrayList<>();
        collect(root, found);
        return String.join(" | ", found);
    }

    private static void collect(View view, List<String> found) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(String.valueOf(((TextView) view).getText()).replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
        }
    }
}
