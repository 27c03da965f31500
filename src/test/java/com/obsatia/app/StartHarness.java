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
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
public class StartHarness {

    private final Deque<Activity> stack = new ArrayDeque<>();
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
        return stack.peek();
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(type, intent).setup().get());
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
        for (Activity a : new ArrayList<>(stack)) {
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName()
                    .equals(RuntimeEnvironment.getApplication().getPackageName())) {
                open(next);
                return;
            } else if (next != null) {
                System.out.println("  (outside the app: " + next + ")");
            }
        }
        while (stack.size() > 1 && top().isFinishing()) stack.pop();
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
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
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

    /** A row of a list is chosen as a list's row; anything else is clicked. */
    private static void tap(View view) {
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    /** A view by its id name, else a shown view (in a dialog first) with that text. */
    private View find(String key) {
        List<View> roots = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) roots.add(0, d.getWindow().getDecorView());
        roots.add(top().getWindow().getDecorView());
        int id = top().getResources().getIdentifier(key, "id", top().getPackageName());
        for (View root : roots) {
            View byId = id == 0 ? null : root.findViewById(id);
            if (byId != null && byId.isShown()) return byId;
            List<View> texts = Screens.withText(root, key);
            if (!texts.isEmpty()) return texts.get(0);
        }
        return null;
    }

    private void report(String step) throws Exception {
        System.out.println("== " + step + " -> " + top().getClass().getSimpleName() + " \"" + top().getTitle() + "\"");
        if (pending() != null) {
            System.out.println("  [permission request] " + String.join(", ", pending().requestedPermissions));
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) System.out.println("  [dialog] " + texts(d.getWindow().getDecorView()));
        }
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
