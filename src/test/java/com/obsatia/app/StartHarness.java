package com.obsatia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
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
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app as a phone would, against the backend stand-in. Robolectric makes MyApp
 * and the launcher activity; each activity the app starts is started; the user's actions come from
 * the file in -Dsteps, one a line: tap ID-OR-TEXT [in ROW-TEXT], type ID TEXT, pick SPINNER-ID ITEM,
 * back, allow, deny, wait SECONDS; in a typed text {sms} stands for the code of the last SMS the
 * phone got. A step waits for what it names to show where a finger reaches (only the last dialog
 * while one is open), scrolling the lists and the page to it; a view that is not enabled takes no tap.
 * After each action it prints the activity, its dialogs, a toast and the visible texts, and saves
 * the screen as a PNG under target/screens/. A permission request still open when the steps end is denied.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class StartHarness {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<Activity, Intent> startedWith = new HashMap<>();
    private int shot;
    private BackendServer backend;
    private Object answered;
    private int toasts;
    private String notEnabled;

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
                // a view that is not enabled takes no tap
                if (!tap(await(line.substring(4).trim(), line))) notEnabled = line.substring(4).trim();
                break;
            }
            case "type": {
                View view = await(words[1], line);
                if (!(view instanceof EditText)) throw new AssertionError("no field " + words[1]);
                // {sms}: the code in the last SMS the phone got
                String sms = backend.lastSms().replaceAll("\\D", "");
                ((EditText) view).setText(words.length > 2 ? words[2].replace("{sms}", sms) : "");
                break;
            }
            case "pick": {
                View view = await(words[1], line);
                if (!(view instanceof Spinner)) throw new AssertionError("no dropdown " + words[1]);
                Spinner spinner = (Spinner) view;
                List<String> items = new ArrayList<>();
                for (int i = 0; i < spinner.getCount(); i++) items.add(String.valueOf(spinner.getItemAtPosition(i)));
                if (words.length < 3 || !items.contains(words[2])) throw new AssertionError("no item in " + words[1] + ": " + items);
                spinner.setSelection(items.indexOf(words[2]));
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

    /**
     * A clickable view is clicked; in a row of a list, the row is chosen; anything else, the clickable
     * view it holds or that holds it. A view that is not enabled, or inside one that is not, is not
     * tapped, and the answer is false.
     */
    private static boolean tap(View view) {
        for (View up = view; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
            if (!up.isEnabled()) return false;
        }
        if (view.isClickable()) {
            view.performClick();
            return true;
        }
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return true;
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
        return true;
    }

    /**
     * What a step names, once it shows where a finger reaches: the app runs meanwhile (ten seconds at
     * most), and after the first second the lists and the page scroll from their top down, a step
     * each round, to it. The step fails when it does not show, and names the dialog that covers it.
     */
    private View await(String key, String line) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        for (int round = 0; ; round++) {
            View view = find(key, java.util.Collections.singletonList(reachable()));
            if (view != null) return view;
            if (System.currentTimeMillis() > end) {
                List<View> beneath = new ArrayList<>();
                for (Dialog d : shownDialogs()) beneath.add(d.getWindow().getDecorView());
                beneath.add(top().getWindow().getDecorView());
                beneath.remove(reachable());
                if (find(key, beneath) != null) {
                    throw new AssertionError("under the dialog \"" + texts(reachable()) + "\" (tap its button or back first): " + line);
                }
                throw new AssertionError("nothing on the screen: " + line);
            }
            settle(0.2);
            List<View> scrollables = new ArrayList<>();
            scrollables(reachable(), scrollables);
            for (View scrollable : scrollables) {
                for (int i = 0; round == 5 && i < 50 && scroll(scrollable, -1); i++) { }
                if (round >= 5) scroll(scrollable, 1);
            }
        }
    }

    private static void scrollables(View view, List<View> found) {
        if (!onScreen(view)) return;
        // a page or a list; not a text, which a finger's drag on it would tap
        if (view instanceof ViewGroup && (view.canScrollVertically(1) || view.canScrollVertically(-1)) || list(view)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scrollables(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** Drags a finger half the view's height, scrolling it up (-1) or down (1), lets it settle, and tells whether it moved. */
    private static boolean scroll(View view, int direction) {
        boolean more = view.canScrollVertically(direction);
        if (!more && (direction < 0 || !list(view))) return false;
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, from = view.getHeight() * (direction > 0 ? 0.75f : 0.25f);
        float by = -direction * view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x, from + by * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, x, from + by, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return more;
    }

    /** A list, which a drag at its end asks for more rows even when they all fit. */
    private static boolean list(View view) {
        return view instanceof androidx.recyclerview.widget.RecyclerView || view instanceof android.widget.AbsListView;
    }

    /** Shown and inside the screen, not on a neighbour page of a pager nor scrolled away. */
    private static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** A shown view brought onto the screen: a scrolling parent scrolls to it. */
    private static boolean bringOnScreen(View view) {
        if (!view.isShown()) return false;
        if (!onScreen(view)) view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        return onScreen(view);
    }

    /** What a finger reaches: the dialog shown last while one is open, else the screen. */
    private View reachable() {
        List<Dialog> dialogs = shownDialogs();
        return (dialogs.isEmpty() ? top().getWindow() : dialogs.get(dialogs.size() - 1).getWindow()).getDecorView();
    }

    /**
     * A view under the roots by its id name (the app's, else the system's), else a view with that
     * text; with "in ROW-TEXT", the one in the row (the nearest parent) that shows ROW-TEXT.
     */
    private View find(String key, List<View> roots) {
        String row = key.contains(" in ") ? key.substring(key.indexOf(" in ") + 4) : null;
        if (row != null) key = key.substring(0, key.indexOf(" in "));
        int id = top().getResources().getIdentifier(key, "id", top().getPackageName());
        if (id == 0) id = top().getResources().getIdentifier(key, "id", "android");
        for (View root : roots) {
            List<View> candidates = new ArrayList<>();
            if (row == null) {
                if (id != 0) collectById(root, id, candidates);
                candidates.addAll(Screens.withText(root, key));
            }
            for (View label : row == null ? new ArrayList<View>() : Screens.withText(root, row)) {
                for (View up = label; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
                    View inRow = id == 0 ? Screens.withText(up, key).stream().findFirst().orElse(null) : up.findViewById(id);
                    if (inRow != null) {
                        candidates.add(inRow);
                        break;
                    }
                }
            }
            for (View candidate : candidates) {
                if (bringOnScreen(candidate)) return candidate;
            }
        }
        return null;
    }

    private static void collectById(View view, int id, List<View> found) {
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectById(((ViewGroup) view).getChildAt(i), id, found);
        }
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
        if (notEnabled != null) System.out.println("  (not enabled: " + notEnabled + ")");
        notEnabled = null;
        if (ShadowToast.shownToastCount() > toasts) System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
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
