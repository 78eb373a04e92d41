package nz.co.obnelio.zoomy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Drives the app as a person would under Robolectric, standing in for the device's activity
 * manager: launches the manifest's launcher activity, starts the activities the app starts,
 * resumes the one below when the top one finishes (handing back its result), waits for the
 * app's background work, and reads or saves what a screen shows.
 */
public final class ZMAppDriver {

    /** The task's activities, top first, with the request code each was started for (-1: none). */
    private static final Deque<ActivityController<? extends Activity>> sStack = new ArrayDeque<>();
    private static final Deque<Integer> sRequestCodes = new ArrayDeque<>();
    /** The app's services that it started and that run, by class name. */
    private static final Map<String, ServiceController<? extends Service>> sServices = new HashMap<>();
    private static int sServiceStartId;
    /** The intents without a component the app started (share, mail, browser, dialer), oldest first. */
    private static final List<Intent> sImplicitIntents = new ArrayList<>();

    private ZMAppDriver() {
    }

    /** Launches the manifest's launcher activity, as a device's launcher would, with intent data or none; returns the screen that shows. */
    public static Activity launch(Intent intent) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull("no launcher activity in the manifest", info);
        if (intent == null) {
            intent = main;
        }
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        start(intent, -1);
        return top();
    }

    /**
     * Runs the services the app started, as the device would: the first start creates the service,
     * every start hands it its command; a stop destroys it once nothing is bound to it. (Binds are
     * Robolectric's, with robolectric.bindRealServices; a bind's intent carries no action.)
     */
    private static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getAction() == null || intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                continue;
            }
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = sServices.get(name);
            if (controller == null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                    controller = Robolectric.buildService(type, intent).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                sServices.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, ++sServiceStartId);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            if (sServices.containsKey(name) && shadowOf(app).getBoundServiceConnections().isEmpty()) {
                sServices.remove(name).destroy();
            }
        }
    }

    private static void start(Intent intent, int requestCode) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> below = sStack.peek();
            if (below != null) {
                below.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            if (below != null) {
                below.stop();
                if (below.get().isFinishing()) {
                    // an activity that finished as it started another goes once that one shows;
                    // its result goes to the one below it
                    sStack.pop();
                    int belowRequestCode = sRequestCodes.pop();
                    below.destroy();
                    if (belowRequestCode >= 0 && sStack.peek() != null) {
                        ShadowActivity finished = shadowOf(below.get());
                        shadowOf(sStack.peek().get()).receiveResult(below.getIntent(), finished.getResultCode(), finished.getResultIntent());
                    }
                } else {
                    // as a device does (API 28+): a stopped activity that stays saves its state
                    below.saveInstanceState(new Bundle());
                }
            }
            sStack.push(controller);
            sRequestCodes.push(requestCode);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what is due, starts what the app started and closes what it finished; returns the screen that shows. */
    public static Activity top() {
        boolean changed = true;
        while (changed) {
            settle();
            changed = false;
            ActivityController<? extends Activity> top = sStack.peek();
            if (top == null) {
                return null;
            }
            ShadowActivity shadow = shadowOf(top.get());
            // every start, by an activity or the application, with its request code (-1: none)
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            if (started != null) {
                if (started.intent.getComponent() != null && (started.intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                        && !top.get().isFinishing() && started.intent.getComponent().getClassName().equals(top.get().getClass().getName())) {
                    // as a device does: a single-top start of the activity on top hands it the intent
                    top.newIntent(started.intent);
                } else if (started.intent.getComponent() != null) {
                    start(started.intent, started.requestCode);
                } else {
                    sImplicitIntents.add(started.intent);
                }
                changed = true;
            } else if (top.get().isFinishing()) {
                sStack.pop();
                int requestCode = sRequestCodes.pop();
                // as a device does: the one below shows before the finished one stops
                top.pause();
                ActivityController<? extends Activity> below = sStack.peek();
                if (below != null) {
                    if (requestCode >= 0) {
                        shadowOf(below.get()).receiveResult(top.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                    }
                    below.restart().resume();
                }
                top.stop().destroy();
                changed = true;
            }
        }
        return sStack.peek().get();
    }

    /** The last intent without a component the app started (another app would handle it), or null. */
    public static Intent lastImplicitIntent() {
        top();
        return sImplicitIntents.isEmpty() ? null : sImplicitIntents.get(sImplicitIntents.size() - 1);
    }

    /** Presses the device's home button: the app's screen goes to the background. */
    public static void home() {
        sStack.peek().pause().stop();
        settle();
    }

    /** Brings the app back from the background to the screen it showed. */
    public static Activity reopen() {
        sStack.peek().restart().resume();
        return top();
    }

    /** Waits until the screen that shows is of this class, and returns it. */
    public static <T extends Activity> T waitForScreen(Class<T> type) {
        Activity[] shown = new Activity[1];
        waitFor("screen " + type.getSimpleName(), () -> type.isInstance(shown[0] = top()));
        return type.cast(shown[0]);
    }

    /** Presses back on the screen that shows. */
    public static Activity back() {
        top().onBackPressed();
        return top();
    }

    /** Clicks the view with this id on the screen that shows, as a tap would. */
    public static void click(int id) {
        View view = top().findViewById(id);
        assertNotNull("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), view);
        view.performClick();
        settle();
    }

    /** Types text into the text field with this id on the screen that shows. */
    public static void type(int id, String text) {
        ((TextView) top().findViewById(id)).setText(text);
    }

    /** Lets the main looper and the app's background work run until the condition holds (40 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; the screen shows:\n" + (sStack.isEmpty() ? "" : texts(sStack.peek().get())));
            }
            step();
        }
    }

    /** Runs what is due on the main looper, giving background threads a moment. */
    public static void settle() {
        for (int i = 0; i < 5; i++) {
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        runServices();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The texts of every visible text view of the activity's window, a line each. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible text views under this view (a dialog's window, a row), a line each. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Saves what the activity's window shows as target/screenshots/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
